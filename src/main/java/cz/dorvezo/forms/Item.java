package cz.dorvezo.forms;

import androidx.annotation.NonNull;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the elements of a form. Items are bound together by the {@link FormController}:
 * every {@link BindingListener} (typically a condition) collected from the form is offered
 * each item, so it can listen to the item it depends on.
 */
public abstract class Item
{
	/** Marker of the listeners an item notifies; see the subinterfaces. */
	public interface Listener {
	}

	/** Wants to see every item of the form, to attach itself to those it depends on. */
	public interface BindingListener {
		void bind(Item item);
	}

	/**
	 * A LinkedHashSet, so binding the same listener twice keeps one entry, and listeners stay in
	 * the order they were first bound.
	 */
	protected final Set<Listener> mListeners = new LinkedHashSet<>();

	/** adds the binding listeners this item holds */
	public void collectListeners(@NonNull Set<BindingListener> listeners) {
	}

	/** offers this item to all the binding listeners of the form */
	public void bindListeners(@NonNull Set<BindingListener> listeners) {
		// Every binding listener of the form sees this item; each one decides for itself whether
		// it depends on it.
		for (BindingListener listener : listeners) {
			listener.bind(this);
		}
	}

	public void bindListener(@NonNull Listener listener) {
		mListeners.add(listener);
	}

	public void unbindListener(@NonNull Listener listener) {
		mListeners.remove(listener);
	}

	public static class Attributes {
		public static final String TYPE = "type";
	}
}
