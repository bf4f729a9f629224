/*
 * Opens a camera with the Camera2 API and streams 640x480 YUV frames into an ImageReader on a
 * private handler thread. Each frame is wrapped as a CameraX ImageProxy and handed to the analyzer
 * callback. start sets up the thread, reader and camera, and stop tears them down in the same
 * fields, so it can run at any point. A stop that comes while the camera is still opening is
 * noticed in onOpened through the null reader.
 */
package cz.dorvezo.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.Collections;

import cz.dorvezo.ali.Log;

/**
 * Runs the back camera and hands its frames (YUV, 640x480) to an analyzer. Frames come as they are
 * produced; the analyzer closes each one when done.
 */
public class CameraXController {

    private static final Log LOG = new Log(CameraXController.class);

    public interface ImageAnalyzeCallback {
        void analyze(ImageProxy imageProxy);
    }

    private final Context mContext;
    private HandlerThread mThread;
    private Handler mHandler;
    private CameraDevice mCamera;
    private ImageReader mReader;
    /**
     * Sensor orientation in degrees, read in start and reported as the rotation of every frame.
     */
    private int mRotation;
    /**
     * Volatile because it is set from the caller's thread but read on the camera thread for each
     * frame.
     */
    private volatile ImageAnalyzeCallback mCallback;

    public CameraXController(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setImageAnalyzeCallback(ImageAnalyzeCallback callback) {
        mCallback = callback;
    }

    /** Opens the camera; the listener runs once frames flow, or with false when the camera cannot be used. */
    @SuppressLint("MissingPermission")
    public void start(java.util.function.Consumer<Boolean> onStarted) {
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // The first listed id is taken, then replaced by each back-facing one, so the last
                // back-facing camera wins. For ids "0" back, "1" front and "2" back, the result is
                // "2". With no back camera, the first id stays.
                if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    cameraId = id;
                }
            }
            // Reached only when the device lists no cameras.
            if (cameraId == null) {
                onStarted.accept(false);
                return;
            }
            Integer orientation = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
            mRotation = orientation != null ? orientation : 0;
            mThread = new HandlerThread("camera");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
            // At most two images can be acquired at a time, so the analyzer must close each frame
            // or later frames cannot be acquired.
            mReader = ImageReader.newInstance(640, 480, ImageFormat.YUV_420_888, 2);
            mReader.setOnImageAvailableListener(this::onImageAvailable, mHandler);
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // stop ran while the camera was opening, so the new device is closed at once
                    // and onStarted is not called.
                    if (mReader == null) {
                        camera.close();
                        return;
                    }
                    mCamera = camera;
                    startSession(onStarted);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A disconnect tears everything down without calling onStarted.
                    stop();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    LOG.error("Camera error %d", error);
                    stop();
                    // Resources are released before the listener hears of the failure.
                    onStarted.accept(false);
                }
            }, mHandler);
        } catch (CameraAccessException | SecurityException e) {
            LOG.error("Cannot open camera: %s", e.getMessage());
            onStarted.accept(false);
        }
    }

    @SuppressWarnings("deprecation")
    private void startSession(java.util.function.Consumer<Boolean> onStarted) {
        try {
            mCamera.createCaptureSession(Collections.singletonList(mReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // A repeating preview request that targets only the reader surface keeps
                        // frames flowing. onStarted(true) is sent only once that request is
                        // accepted.
                        CaptureRequest.Builder request = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(mReader.getSurface());
                        session.setRepeatingRequest(request.build(), null, mHandler);
                        onStarted.accept(true);
                    } catch (CameraAccessException | IllegalStateException e) {
                        onStarted.accept(false);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    onStarted.accept(false);
                }
            }, mHandler);
        } catch (CameraAccessException e) {
            onStarted.accept(false);
        }
    }

    private void onImageAvailable(ImageReader reader) {
        // Older queued frames are discarded and only the newest is returned; the result is null
        // when none is ready.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        ImageAnalyzeCallback callback = mCallback;
        // With no analyzer, the frame is closed at once so its buffer returns to the reader.
        if (callback == null) {
            image.close();
            return;
        }
        // The analyzer now owns the frame and must close it.
        callback.analyze(new Frame(image, mRotation));
    }

    /**
     * Each field is nulled after closing, so a second call does nothing. quitSafely lets already
     * queued handler messages finish before the thread ends.
     */
    public void stop() {
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mReader != null) {
            mReader.close();
            mReader = null;
        }
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
        }
    }

    /** A camera frame handed to the analyzer. */
    private static final class Frame implements ImageProxy, ImageInfo {
        /**
         * The frame serves as its own ImageInfo, and its rotation is the sensor orientation
         * captured in start.
         */
        private final Image mImage;
        private final int mRotation;

        Frame(Image image, int rotation) {
            mImage = image;
            mRotation = rotation;
        }

        @Override
        public Image getImage() {
            return mImage;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getWidth() {
            return mImage.getWidth();
        }

        @Override
        public int getHeight() {
            return mImage.getHeight();
        }

        @Override
        public PlaneProxy[] getPlanes() {
            // Each plane wrapper reads straight through to the Image plane, so its buffer is only
            // valid until the frame is closed.
            Image.Plane[] planes = mImage.getPlanes();
            PlaneProxy[] result = new PlaneProxy[planes.length];
            for (int i = 0; i < planes.length; i++) {
                final Image.Plane plane = planes[i];
                result[i] = new PlaneProxy() {
                    @Override
                    public int getRowStride() {
                        return plane.getRowStride();
                    }

                    @Override
                    public int getPixelStride() {
                        return plane.getPixelStride();
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return plane.getBuffer();
                    }
                };
            }
            return result;
        }

        @Override
        public void close() {
            // Closing returns the image buffer to the reader, freeing a slot for the next frame.
            mImage.close();
        }

        @Override
        public int getRotationDegrees() {
            return mRotation;
        }

        @Override
        public long getTimestamp() {
            return mImage.getTimestamp();
        }
    }
}
