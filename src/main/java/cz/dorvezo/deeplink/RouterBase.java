package cz.dorvezo.deeplink;

import android.content.Context;

/**
 * For more info regarding deeplink routing see {@link RouterActivity}.
 */
public interface RouterBase extends RouterCallbacks {

    /**
     * Called once from RouterActivity.onCreate with the activity as context, before any callback
     * for that intent.
     */
    void onCreate(Context context);
}
