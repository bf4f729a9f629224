package cz.dorvezo.common.viewmvx;

/** A view part reporting user actions to its listeners. */
public interface ObservableViewMvx<ListenerType> extends ViewMvx, ObservableMvx<ListenerType> {
}
