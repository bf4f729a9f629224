// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal.util;

import android.text.Editable;
import android.text.TextWatcher;

/** A text watcher told only the new text. */
public abstract class TextChangedListener implements TextWatcher {
    public abstract void onChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onChanged(s.toString());
    }
}
