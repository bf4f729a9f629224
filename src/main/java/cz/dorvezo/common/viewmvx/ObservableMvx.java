package cz.dorvezo.common.viewmvx;

/** Something listeners of ListenerType can register with. */
public interface ObservableMvx<ListenerType> {
    void registerListener(ListenerType listener);

    void unregisterListener(ListenerType listener);
}
