/*
 * Runs a full-screen QR scanner that feeds camera frames, or a picked image or PDF, to a
 * QRScanningProcessor and returns the first accepted result to the caller as RESULT_OK. onCreate
 * places the camera fragment, and onCameraStarted then hooks the processor to it. The processor's
 * callbacks fade a scan indicator in or out and filter out repeated codes before finishing.
 * Leaving the screen finishes it unless the document picker is open.
 */
package cz.dorvezo.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.WindowInsetsCompat;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.camera.CameraFragment;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.systemUIcontroller.SystemUIControlDelegate;
import cz.dorvezo.util.systemUIcontroller.SystemUIController;

import java.util.ArrayList;
import java.util.List;

public class QRCodeActivity extends Activity implements CameraFragment.CameraFragmentInterface, SystemUIControlDelegate
{
	private final static Log LOG = new Log(QRCodeActivity.class);
	private static final int GALLERY_REQUEST_CODE = 1001;

	private CameraFragment mCameraFragment;
	private ViewGroup mScanIndicator;
	private ImageView mGalleryButton;
	private ImageView mBackButton;
	private FrameLayout mRootLayout;
	private Fade mFadeAnimation;
	private boolean mIsAnimationRunning;

	private QRScanningProcessor mQRScanningProcessor;

	private String mLastLoadedQrString = null;
	private long mTimeOfLastReportedCode = 0;
	private SystemUIController mSystemUIController;
	private boolean mIsInGallery;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Written before super.onCreate, so the flag is already in the metadata while the base
		// class's onCreate runs.
		getMetaData().putBoolean("cz.dorvezo.app.start",
				false);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.qrscanner);

		// The fade is built before the processor exists, so showScanIndicator has it from the
		// first detection.
		setUpAnimation();

		mRootLayout = findViewById(R.id.qr_scanner_root);
		mScanIndicator = findViewById(R.id.qr_scanner_indicator);

		mGalleryButton = findViewById(R.id.btn_gallery);
		mGalleryButton.setOnClickListener(this::onGalleryButtonClicked);

		mCameraFragment = new CameraFragment();

		mQRScanningProcessor = new QRScanningProcessor(new QRScanningProcessor.OnQrCodeResultListener()
		{
			@Override
			public void onQrCodeSuccess(ArrayList<String> value)
			{
				String qrString = null;
				if (value != null)
				{
					qrString = getQrString(value);
				}

				// A code goes through only if its joined text differs from the last one reported
				// and more than MIN_DELAY_BETWEEN_CODES_IN_MS has passed since that report. With
				// 2000 ms, a new code 1500 ms after the last is dropped, and one at 2500 ms
				// finishes the activity. The first code always passes, because timing starts from
				// 0.
				if (mLastLoadedQrString == null || !mLastLoadedQrString.equals(qrString))
				{
					long currentTime = System.currentTimeMillis();
					if (currentTime - mTimeOfLastReportedCode > QRCodeUtils.MIN_DELAY_BETWEEN_CODES_IN_MS)
					{
						mTimeOfLastReportedCode = currentTime;
						mLastLoadedQrString = qrString;
						finisActivity(value);
					}
				}
			}

			@Override
			public void onQrCodeFailure(ArrayList<String> value)
			{

			}

			@Override
			public void onDetection(boolean hasDetections)
			{
				// Changes that arrive while a fade runs are skipped, so the indicator can lag
				// until the next detection callback. It is shown when nothing is detected and
				// hidden otherwise.
				if (!mIsAnimationRunning)
					showScanIndicator(!hasDetections);
			}

		});

		mSystemUIController = new SystemUIController()
		{

			@Override
			public void hideSystemBars()
			{
				setSystemBarsOverlay(getWindow(), true);
				setSystemBarsTransparent(getWindow(), WindowInsetsCompat.Type.navigationBars());
				hideSystemBars(getWindow(), WindowInsetsCompat.Type.statusBars());
			}

			@Override
			public void restoreSystemBars()
			{
				showSystemBars(getWindow(), WindowInsetsCompat.Type.statusBars());
				setSystemBarsOverlay(getWindow(), false);
			}

			@Override
			public View getRootView()
			{
				return getContentView().getRootView();
			}

		};

		FrameLayout previewContainer = findViewById(R.id.qrcode_preview_container);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(previewContainer.getId(), mCameraFragment)
				.commit();

	}

	public void setUpAnimation()
	{
		mFadeAnimation = new Fade();
		mFadeAnimation.setDuration(300);

		mFadeAnimation.addListener(new Transition.TransitionListener()
		{
			@Override
			public void onTransitionStart(Transition transition)
			{
				// The flag brackets each fade so onDetection won't start a new transition
				// mid-fade; a cancel clears it too.
				mIsAnimationRunning = true;

			}

			@Override
			public void onTransitionEnd(Transition transition)
			{
				mIsAnimationRunning = false;
			}

			@Override
			public void onTransitionCancel(Transition transition)
			{
				mIsAnimationRunning = false;
			}

			@Override
			public void onTransitionPause(Transition transition)
			{

			}

			@Override
			public void onTransitionResume(Transition transition)
			{

			}

		});
	}

	private void showScanIndicator(boolean show)
	{
		TransitionManager.beginDelayedTransition(mRootLayout, mFadeAnimation);
		mScanIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// The picker covers this activity and stops it. Without this flag the scanner would finish
		// before the picked file's result arrives.
		if (!mIsInGallery)
		{
			finish();
		}
	}

	private String getQrString(List<String> values)
	{
		StringBuilder qrCodeString = new StringBuilder();
		// Concatenate all non-empty values of the list
		for (String text : values)
		{
			// TextUtils.isEmpty covers both null and empty entries; for example "abc", "", null,
			// "12" joins to "abc12".
			if (!TextUtils.isEmpty(text))
			{
				qrCodeString.append(text);
			}
		}
		return qrCodeString.toString();
	}

	public void finisActivity(ArrayList<String> result)
	{
		Intent intent = new Intent();
		intent.putExtra(QRCodeUtils.QRCODE_RESULT, result);

		setResult(Activity.RESULT_OK, intent);

		finish();
	}

	@Override
	public SystemUIController getSystemUIController()
	{
		return mSystemUIController;
	}

	@Override
	public void onCameraStarted()
	{
		mCameraFragment.setOnImageAnalyzeCallback(mQRScanningProcessor);
	}

	@Override
	public int getCameraUseCase()
	{
		return 9;
	}

	@Override
	public boolean shouldShowCapturingUi()
	{
		return false;
	}

	@Override
	public int getFlashUiModeSetting()
	{
		return 2;
	}

	public void onGalleryButtonClicked(View view)
	{
		Permission.fromStrings("android.permission.READ_EXTERNAL_STORAGE").request((permissions, status) -> {
			// Set before the picker starts, so the onStop that the picker triggers keeps the
			// activity alive.
			mIsInGallery = true;

			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*|application/pdf");

			// EXTRA_MIME_TYPES narrows the picker to images and PDFs, matching the two paths in
			// QRBitmapExtractor; only one file may be chosen.
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		mIsInGallery = false;
		// Any result that isn't cancelled and carries a Uri is read as a QR file. The bitmap from
		// it, null if unreadable, goes to the processor's bitmap detection.
		if (resultCode != RESULT_CANCELED)
		{
			if (data != null && data.getData() != null)
			{
				final Uri uri = data.getData();

				QRBitmapExtractor extractor = new QRBitmapExtractor(this, uri);
				Bitmap bitmap = extractor.getQRBitmap();
				mQRScanningProcessor.detectBarCodeFromBitmap(bitmap);
			}
		}
	}
}
