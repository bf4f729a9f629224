// Stand-in for ML Kit selfie segmentation (not served): the foreground is an ellipse in the middle of the
// picture, fading out at its edge, instead of a model's answer.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Fills the mask from a fixed ellipse and ignores the image's pixels and the options, unlike ML
 * Kit's model: 1 within 0.8 of its radii, fading to 0 at 1.2.
 */
public class Segmenter implements Closeable {
    private boolean mClosed;

    Segmenter(SelfieSegmenterOptions options) {
    }

    public Task<SegmentationMask> process(InputImage image) {
        if (mClosed) {
            return Tasks.forException(new IllegalStateException("Segmenter closed"));
        }
        boolean rotated = image.getRotationDegrees() == 90 || image.getRotationDegrees() == 270;
        int width = rotated ? image.getHeight() : image.getWidth();
        int height = rotated ? image.getWidth() : image.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        FloatBuffer mask = buffer.asFloatBuffer();
        float cx = width / 2f, cy = height * 0.55f, rx = width * 0.35f, ry = height * 0.45f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x - cx) / rx, dy = (y - cy) / ry;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                mask.put(Math.max(0f, Math.min(1f, (1.2f - d) / 0.4f)));
            }
        }
        buffer.rewind();
        return Tasks.forResult(new SegmentationMask(buffer, width, height));
    }

    @Override
    public void close() {
        mClosed = true;
    }
}
