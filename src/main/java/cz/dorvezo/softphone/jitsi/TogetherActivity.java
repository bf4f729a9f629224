/*
 * Full-screen host for an ongoing conference. It shows the shared conference WebView inside its
 * own frame while the manager reports a conference in progress, and closes at once otherwise. The
 * frame is handed to the manager on every resume and taken back on destroy, and back presses go to
 * the manager first.
 */
package cz.dorvezo.softphone.jitsi;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;

public class TogetherActivity extends Activity {
	private ConferenceWebViewManager mConferenceWebViewManager;
	private FrameLayout mParentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mConferenceWebViewManager = getService(ConferenceWebViewManager.class);
		if (!mConferenceWebViewManager.isInConference()) {
			// Nothing to show outside of a conference, so close this activity.
			finish();
			return;
		}

		setContentView(R.layout.together_fragment);
	}

	@Override
	public void setContentView(View view) {
		// Keeps the root view for onResume and onDestroy; the root must be a FrameLayout, or the
		// cast throws.
		mParentView = (FrameLayout) view;
		super.setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mConferenceWebViewManager.addInConferenceView(mParentView);
	}

	@Override
	protected void onDestroy() {
		mConferenceWebViewManager.removeInConferenceView(mParentView);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only a press the manager does not consume falls through to the default handling, which
		// closes the activity.
		if (!mConferenceWebViewManager.onBackPressed())
			super.onBackPressed();
	}
}
