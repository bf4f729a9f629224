// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.support.lifecycle.list;

import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/** The live components of a kind with their last lifecycle event; the observer is told of changes. */
public abstract class ComponentList<T> {
    public interface Observer {
        void onComponentListChanged(ComponentList<?> list);
    }

    private final Observer mObserver;
    private final Map<T, LifecycleEvent> mComponents = new LinkedHashMap<>();

    protected ComponentList(Observer observer) {
        mObserver = observer;
    }

    protected void update(T component, LifecycleEvent event) {
        synchronized (mComponents) {
            if (event == LifecycleEvent.DESTROYED)
                mComponents.remove(component);
            else
                mComponents.put(component, event);
        }
        if (mObserver != null)
            mObserver.onComponentListChanged(this);
    }
}
