package cz.dorvezo.forms;

import androidx.annotation.NonNull;

import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.KeyedWidget;
import cz.dorvezo.forms.widget.Widget;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Joins the widgets of a form with each other and with the storage: binds the conditions
 * to the widgets they watch, loads the values and saves each value as it is changed.
 */
public class FormController
{
	@NonNull
	private final Storage mStorage;
	@NonNull
	private final List<Widget> mWidgets;
	private boolean mLoading;

	public FormController(@NonNull Storage storage, @NonNull List<Widget> widgets) {
		mStorage = storage;
		mWidgets = widgets;

		// Listeners of all widgets are gathered first, so a widget can bind to listeners of
		// widgets that come after it. The LinkedHashSet drops duplicates and keeps their order.
		Set<Item.BindingListener> listeners = new LinkedHashSet<>();
		for (Widget widget : widgets) {
			widget.collectListeners(listeners);
		}
		for (Widget widget : widgets) {
			widget.bindListeners(listeners);
			// Set before load(), so a widget already has its controller while its value is loaded.
			widget.setFormController(this);
		}
		load();
	}

	/** reads all values from the storage */
	public void load() {
		// While this is set, changes reported by widgets are not saved back.
		mLoading = true;
		try {
			for (Widget widget : mWidgets) {
				widget.load(mStorage);
			}
		} finally {
			// Reset even when a widget throws, so later changes are saved again.
			mLoading = false;
		}
	}

	/** @return whether all the widgets hold valid values */
	public boolean validate() {
		boolean valid = true;
		for (Widget widget : mWidgets) {
			// &= rather than &&, so every widget is validated even after one fails.
			valid &= widget.validate(mStorage);
		}
		return valid;
	}

	/** called by a widget whose value the user changed: a valid value is stored at once */
	public void onValueChanged(@NonNull KeyedWidget widget) {
		// An invalid value is not stored, so the storage keeps the last valid one.
		if (!mLoading && widget.validate(mStorage)) {
			widget.save(mStorage);
		}
	}
}
