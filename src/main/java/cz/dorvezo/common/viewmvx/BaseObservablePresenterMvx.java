/*
 * Base presenter that keeps a set of listeners and follows an Android lifecycle. Subclasses that
 * also implement Listeners.Any are registered with the application-wide listeners on ON_CREATE. On
 * ON_DESTROY they are unregistered and the presenter stops observing the owner. Every event,
 * whatever the subclass, is then passed to onLifecycleEvent.
 */
package cz.dorvezo.common.viewmvx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.support.Listeners;

import java.util.HashSet;
import java.util.Set;

public class BaseObservablePresenterMvx<ListenerType> implements ObservableMvx<ListenerType>, LifecycleEventObserver {

    /**
     * A HashSet, so registering the same listener twice keeps one entry, and notification order is
     * not defined.
     */
    private Set<ListenerType> mListeners = new HashSet<>();

    public BaseObservablePresenterMvx() {

    }

    /**
     * A null owner is allowed; the presenter then gets no lifecycle events until
     * updateLifecycleOwner is called.
     */
    public BaseObservablePresenterMvx(LifecycleOwner owner) {
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public void updateLifecycleOwner(LifecycleOwner owner) {
        // Unlike the constructor, this has no null check and does not detach from any earlier
        // owner.
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void registerListener(ListenerType observer) {
        if (observer != null) {
            mListeners.add(observer);
        }
    }

    @Override
    public void unregisterListener(ListenerType observer) {
        mListeners.remove(observer);
    }

    protected Set<ListenerType> getListeners() {
        // The live set is returned, not a copy, so registering or unregistering while iterating it
        // throws ConcurrentModificationException.
        return mListeners;
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (this instanceof Listeners.Any) {
            switch (event) {
                case ON_CREATE:
                    Application.listeners.register((Listeners.Any) this);
                    break;
                case ON_DESTROY:
                    Application.listeners.unregister((Listeners.Any) this);
                    owner.getLifecycle().removeObserver(this);
                    break;
            }
        }
        // This is reached for every event, including for subclasses that do not implement
        // Listeners.Any.
        onLifecycleEvent(owner, event);
    }

    public void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {

    }
}
