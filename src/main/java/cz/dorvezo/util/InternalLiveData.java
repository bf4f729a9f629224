package cz.dorvezo.util;

import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

/** LiveData holding a mutable value that is changed in place and then reported to the observers. */
public class InternalLiveData<T> extends MutableLiveData<T> {

    public InternalLiveData() {
        super();
    }

    public InternalLiveData(T value) {
        super(value);
    }

    /** Changes the value on the main thread and notifies the observers. */
    public void updateValue(Consumer<T> update) {
        // Without an initial value this is null, and the consumer receives it as is.
        T value = getValue();
        update.accept(value);
        // The same object is set back, so observers get no new instance and must read what changed
        // in it.
        setValue(value);
    }

    /** Changes the value from a worker thread; the observers are notified on the main thread. */
    public void updateValueInWorker(Consumer<T> update) {
        T value = getValue();
        update.accept(value);
        // The change happens at once on this thread. Only the notice is deferred, and several
        // posts before it runs notify once.
        postValue(value);
    }

    /** Reports the current value to the observers again. */
    public void notifyObservers() {
        setValue(getValue());
    }
}
