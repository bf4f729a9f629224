/*
 * Conferencing screen used for the Jitsi type. It inflates an empty frame and registers it with
 * the shared conference WebView manager as the landing page container on every resume, then
 * unregisters it when the view is destroyed. Back presses are offered to the manager before the
 * default fragment handling, and the soft keyboard resizes the window.
 */
package cz.dorvezo.softphone.jitsi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.app.ConferencingFragment;

public class TogetherFragment extends ConferencingFragment {
	private static final Log Log = new Log(TogetherFragment.class);

	private ConferenceWebViewManager mConferenceWebViewManager;
	private FrameLayout mParentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConferenceWebViewManager = getService(ConferenceWebViewManager.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		mParentView = (FrameLayout) inflater.inflate(R.layout.together_fragment, container, false);
		return mParentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mConferenceWebViewManager.addLandingPageView(mParentView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mConferenceWebViewManager.removeLandingPageView(mParentView);
	}

	@Override
	public boolean onBackPressed() {
		// Returns true whenever the manager consumed the press; otherwise it returns the base
		// class result.
		if (!mConferenceWebViewManager.onBackPressed())
			return super.onBackPressed();
		return true;
	}

	@Override
	protected int getSoftInputMode() {
		// Resizing instead of panning makes the keyboard shrink the window, and with it the
		// WebView.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}
}
