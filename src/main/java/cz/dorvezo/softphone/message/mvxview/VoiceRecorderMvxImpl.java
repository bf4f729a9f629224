/*
 * View for the voice-recorder control: it inflates the layout, forwards record-button clicks to
 * every listener and shows an elapsed-time label while recording. The timer runs on a Handler that
 * reposts one Runnable every 200 ms, adding 200 ms per tick, and showRecording switches animation,
 * label visibility and timer on or off together.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;
import cz.dorvezo.util.DateTimeUtils;

public class VoiceRecorderMvxImpl extends BaseObservableViewMvx<VoiceRecorderMvx.Listener> implements VoiceRecorderMvx {

	private FloatActionButton mRecordView;
	private TextView mTimerView;
	private DateTimeUtils mDateTimeUtils;
	private Handler mHandler;
	private Runnable mRecorderRunnable;
	/**
	 * Elapsed recording time in milliseconds, a multiple of 200, reset to 0 on each stop.
	 */
	private int mCurrentProgress;

	public VoiceRecorderMvxImpl(LayoutInflater inflater, ViewGroup parent) {
		setRootView(inflater.inflate(R.layout.voice_recorder_view, parent));

		mRecordView = findViewById(R.id.record_view);
		mTimerView = findViewById(R.id.timer_view);
		mRecordView.setOnClickListener(v -> {
			for (Listener listener : getListeners()) {
				listener.onRecordClicked();
			}
		});

		mRecordView.setVisibility(View.VISIBLE);

		Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_record_48dp);
		// The button is sized to the icon's intrinsic size before the icon is set.
		mRecordView.setLayoutDimensions(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mRecordView.setIconDrawable(drawable);
		mRecordView.setButtonBackground(AndroidUtil.getColor(R.color.call_action_button_circle_pressed_bg));

		mDateTimeUtils = new DateTimeUtils();

		// The no-argument Handler binds to the constructing thread's Looper, so updates run on
		// that thread.
		mHandler = new Handler();
		mRecorderRunnable = this::updateRecordingTimer;
	}

	private void startRecordingTimer() {
		// Stopping first removes any pending tick and resets the count, so repeated starts never
		// post the runnable twice.
		stopRecordingTimer();
		mHandler.postDelayed(mRecorderRunnable, 200);
	}

	private void stopRecordingTimer() {
		mHandler.removeCallbacks(mRecorderRunnable);
		mCurrentProgress = 0;
		int milliseconds = mCurrentProgress;
		int seconds = milliseconds / 1000;
		mTimerView.setText(DateTimeUtils.formatDuration(seconds));
	}

	private void updateRecordingTimer() {
		mCurrentProgress += 200;
		int milliseconds = mCurrentProgress;
		// Integer division shows whole seconds: after 6 ticks, 1200 ms shows 1 second, and 1000 ms
		// is the first value that shows 1.
		int seconds = milliseconds / 1000;
		mTimerView.setText(DateTimeUtils.formatDuration(seconds));
		// Reposting keeps the tick going until removeCallbacks in stopRecordingTimer.
		mHandler.postDelayed(mRecorderRunnable, 200);
	}

	@Override
	public void showRecording(boolean isRecording) {
		if (isRecording) {
			mTimerView.setVisibility(View.VISIBLE);
			mRecordView.playBackgroundAnimation(AndroidUtil.getColor(R.color.record_color));
			startRecordingTimer();
		} else {
			mTimerView.setVisibility(View.GONE);
			mRecordView.stopBackgroundAnimation();
			stopRecordingTimer();
		}
	}
}
