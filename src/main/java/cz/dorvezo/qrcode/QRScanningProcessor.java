/*
 * Runs ML Kit barcode scanning, limited to QR codes, on CameraX frames and on still bitmaps, and
 * reports the outcome to a listener on the main handler. analyze is the camera path. It tells the
 * listener whether a detection is pending and drops frames while one runs. Otherwise it turns the
 * frame into an InputImage for detectImage. detectBarCodeFromBitmap feeds a bitmap through the
 * same detectImage. Found values reach onQrResult, which picks success or failure, plays a sound
 * and may toast. The volatile flag is set in analyze and cleared only on conversion errors, empty
 * results and failures.
 */
package cz.dorvezo.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.common.InputImage;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.camera.CameraXController;
import cz.dorvezo.gui.R;

import java.util.ArrayList;
import java.util.List;

public class QRScanningProcessor implements CameraXController.ImageAnalyzeCallback {
    private static final Log LOG = new Log(QRScanningProcessor.class);

    private BarcodeScanner mDetector;
    /**
     * Volatile because analyze reads it on the analyzer thread, while ML Kit task listeners, which
     * are registered without an executor, clear it on the main thread.
     */
    private volatile boolean mIsDetectionInProgress;

    private OnQrCodeResultListener mOnQrCodeResultListener;

    /**
     * onDetection receives the busy flag for every frame. onQrCodeSuccess receives display values
     * whose first entry is non-empty. onQrCodeFailure receives null, an empty list, or a list
     * whose first entry is empty.
     */
    public static interface OnQrCodeResultListener {
        public void onDetection(boolean inProgress);

        public void onQrCodeSuccess(ArrayList<String> values);

        public void onQrCodeFailure(ArrayList<String> values);
    }

    /**
     * The listener may be null; both posting helpers check it before calling.
     */
    public QRScanningProcessor(OnQrCodeResultListener mOnQrCodeResultListener) throws IllegalStateException {
        this.mOnQrCodeResultListener = mOnQrCodeResultListener;
        initDetector();
    }

    private void initDetector() {
        // Other barcode types are not recognised, so frames showing only those yield an empty list
        // and clear the busy flag.
        BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                        .build();
        mDetector = BarcodeScanning.getClient(options);
    }


    @Override
    public synchronized void analyze(final ImageProxy imageProxy) {
        // Sent before the check, so while a detection is pending each dropped frame reports true.
        onQrDetection(mIsDetectionInProgress);
        // Every ImageProxy must be closed or CameraX stops delivering frames, so each branch
        // closes it exactly once.
        if (mIsDetectionInProgress || imageProxy.getImage() == null) {
            imageProxy.close();
        } else {
            // Set before conversion so that later frames are dropped until a callback or the catch
            // below clears it.
            mIsDetectionInProgress = true;
            InputImage image;
            try {
                image = InputImage.fromMediaImage(
                        imageProxy.getImage(),
                        imageProxy.getImageInfo().getRotationDegrees()
                );
            } catch (IllegalStateException e) {
                // Clearing the flag lets the very next frame try again instead of stalling
                // analysis.
                LOG.warning(e.getMessage());
                mIsDetectionInProgress = false;
                imageProxy.close();
                return;
            }

            // The proxy stays open until the task completes, whether it succeeds or fails, because
            // the InputImage wraps the frame's media image that ML Kit is still reading.
            detectImage(image).addOnCompleteListener(task -> imageProxy.close());
        }
    }

    /**
     * The rotation comes from the last activity's display rotation. This path leaves the busy flag
     * alone, and a null bitmap goes straight to the failure callback with a toast.
     */
    public void detectBarCodeFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            InputImage inputImage = InputImage.fromBitmap(bitmap, rotationDegreesToFirebaseRotation(Activity
                    .getLast().getWindowManager().getDefaultDisplay().getRotation()));

            detectImage(inputImage);
        } else {
            onQrResult(null);

        }

    }

    /**
     * Returns the task so analyze can chain the proxy close onto it. Display values keep detection
     * order. A non-empty list goes to onQrResult; an empty one only clears the flag and calls no
     * listener. A failure reports null and clears the flag.
     */
    private Task<List<Barcode>> detectImage(InputImage inputImage) {
        return mDetector.process(inputImage)
                .addOnSuccessListener(barcodes -> {
                    ArrayList<String> displayList = new ArrayList<>();
                    for (Barcode barcod : barcodes)
                        displayList.add(barcod.getDisplayValue());

                    if (barcodes.size() > 0) {
                        onQrResult(displayList);
                    } else {
                        mIsDetectionInProgress = false;
                    }
                })
                .addOnFailureListener(
                        e -> {
                            onQrResult(null);
                            mIsDetectionInProgress = false;
                            LOG.error(e.getMessage());
                        });
    }

    /**
     * Posted to the main handler because the listener, toast and sound act on the UI. Only the
     * first value is checked, so ["", "x"] counts as a failure and is passed whole to
     * onQrCodeFailure.
     */
    private void onQrResult(final ArrayList<String> value) {
        AndroidUtil.handler.post(() -> {
            if (mOnQrCodeResultListener != null) {
                if (value == null || value.size() <= 0 || TextUtils.isEmpty(value.get(0))) {
                    AndroidUtil.toast(true, R.string.invalid_qr_code);
                    QRCodeUtils.playSound(false);
                    mOnQrCodeResultListener.onQrCodeFailure(value);
                } else {
                    QRCodeUtils.playSound(true);
                    mOnQrCodeResultListener.onQrCodeSuccess(value);
                }
            }
        });
    }

    /**
     * The flag value is captured at call time, so the posted callback reports the state analyze
     * saw even if it has changed since.
     */
    private void onQrDetection(final boolean isDetectionInProgress) {
        AndroidUtil.handler.post(() -> {
            if (mOnQrCodeResultListener != null)
                mOnQrCodeResultListener.onDetection(isDetectionInProgress);
        });
    }

    /**
     * Takes a Surface.ROTATION_* constant rather than degrees, for example ROTATION_90 gives 90.
     * Any other value throws IllegalArgumentException.
     */
    private int rotationDegreesToFirebaseRotation(int rotationDegrees) {
        switch (rotationDegrees) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                throw new IllegalArgumentException("Not supported");
        }
    }
}
