/*
 * A select widget whose two choices, "external" and "internal", are stored as recording paths.
 * valueChanged swaps either choice for the path that FileStorageManager returns, and
 * getItemPositionByValue maps a stored path back to its choice by substring so the right list item
 * is found.
 */
package cz.dorvezo.forms.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.util.Types;

public class RecordingStorageWidget extends SelectWidget {

	public RecordingStorageWidget(@NonNull Json.Dict widget) {
		super(widget);
	}

	@Override
	protected void valueChanged(@Nullable Object value) {
		String newValue = Types.convertTo(value, String.class);
		// Any value other than the two choices passes through unchanged.
		if ("external".equals(newValue) || "internal".equals(newValue)) {
			boolean isExternal = "external".equals(newValue);
			newValue = FileStorageManager.get().getExpandableRecordingPath(isExternal);
		}
		super.valueChanged(newValue);
	}

	@Override
	protected int getItemPositionByValue(@NonNull Object value) {
		String newValue = Types.convertTo(value, String.class);
		// "external" is tested first, so a path that contains both words maps to "external".
		if ( newValue.contains("external")) {
			newValue = "external";
		}
		else if (newValue.contains("internal")) {
			newValue = "internal";
		}
		return super.getItemPositionByValue(new Json(newValue));
	}
}
