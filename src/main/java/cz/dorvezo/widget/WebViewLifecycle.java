package cz.dorvezo.widget;

/** A web view following its screen's lifecycle. */
public interface WebViewLifecycle {
    /**
     * Called as the screen resumes.
     */
    void onResume();

    /**
     * Called as the screen pauses.
     */
    void onPause();
}
