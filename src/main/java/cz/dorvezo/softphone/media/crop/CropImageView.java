/*
 * Displays a bitmap scaled to fit the view and lays a square crop frame over it, shading the image
 * outside the frame. A touch drag moves the frame, and a drag that starts near the frame's
 * bottom-right corner resizes it. setBitmap, reset and rotate all go through show, which clears
 * the frame so that the next onDraw rebuilds it as a centred square at 80% of the shorter
 * displayed side. The image bounds and the frame are kept in view coordinates with padding
 * included, and getCroppedBitmap maps the frame back through the inverse image matrix to cut the
 * matching pixels out of the current bitmap.
 */
package cz.dorvezo.softphone.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import cz.dorvezo.util.Units;

/**
 * Shows an image with a square crop frame that is dragged and resized by touch.
 */
public class CropImageView extends AppCompatImageView {
    /**
     * Smallest side of the frame in dp, and also the size of the square grab zone centred on the
     * resize corner.
     */
    private static final float MIN_FRAME_DP = 48.0F;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Path mShade = new Path();
    /**
     * Crop frame in view coordinates; empty means no frame has been placed yet for the current
     * bitmap.
     */
    private final RectF mFrame = new RectF();
    /**
     * Displayed image rectangle in view coordinates, recomputed on every draw.
     */
    private final RectF mImageBounds = new RectF();
    /**
     * The bitmap passed to setBitmap, kept unrotated so that reset can return to it.
     */
    private Bitmap mOriginal;
    /**
     * The bitmap currently shown, possibly rotated; the crop is cut from this one.
     */
    private Bitmap mBitmap;
    /**
     * Pointer position at the previous touch event, used to turn moves into deltas.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture: resize when the touch starts in the
     * corner zone, move otherwise.
     */
    private boolean mResizing;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(Units.dp(2.0F));
        mFramePaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x88000000);
    }

    /** The image to crop; reset() returns to it. */
    public void setBitmap(Bitmap bitmap) {
        mOriginal = bitmap;
        show(bitmap);
    }

    public void reset() {
        if (mOriginal != null) {
            show(mOriginal);
        }
    }

    public void rotate(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotation is applied to the current bitmap, so repeated calls add up; a 90 degree turn
        // swaps width and height.
        show(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    private void show(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        // Clearing the frame makes the next updateImageBounds place a fresh default frame once the
        // new image matrix is known.
        mFrame.setEmpty();
        requestLayout();
        invalidate();
    }

    /** The part of the image inside the frame. */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse image matrix takes view points back to bitmap pixels; for example, with the
        // image drawn at scale 0.5, a 200 px frame covers 400 bitmap pixels.
        getImageMatrix().invert(inverse);
        RectF frame = new RectF(mFrame);
        frame.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(frame);
        // The rectangle is clamped to the bitmap so that createBitmap gets valid arguments even
        // when rounding pushes an edge past the bitmap.
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.min(mBitmap.getWidth() - left, Math.round(frame.width()));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(frame.height()));
        // If no valid area remains, the whole current bitmap is returned instead.
        if (width <= 0 || height <= 0) {
            return mBitmap;
        }
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private void updateImageBounds() {
        if (mBitmap == null) {
            mImageBounds.setEmpty();
            return;
        }
        mImageBounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // The image matrix is only final after layout, so the bounds are recomputed from onDraw
        // rather than when the bitmap is set.
        getImageMatrix().mapRect(mImageBounds);
        mImageBounds.offset(getPaddingLeft(), getPaddingTop());
        if (mFrame.isEmpty()) {
            // Example: an image displayed as 500 by 300 gets a 240 px square centred on the image.
            float size = Math.min(mImageBounds.width(), mImageBounds.height()) * 0.8f;
            mFrame.set(mImageBounds.centerX() - size / 2, mImageBounds.centerY() - size / 2,
                    mImageBounds.centerX() + size / 2, mImageBounds.centerY() + size / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateImageBounds();
        if (mFrame.isEmpty()) {
            return;
        }
        mShade.reset();
        // An even-odd fill of the two rectangles leaves the frame's inside unpainted, so only the
        // image around the frame is shaded.
        mShade.setFillType(Path.FillType.EVEN_ODD);
        mShade.addRect(mImageBounds, Path.Direction.CW);
        mShade.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(mShade, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the first draw has placed a frame, touches go to the normal view handling.
        if (mFrame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float corner = Units.dp(MIN_FRAME_DP) / 2;
                mResizing = Math.abs(x - mFrame.right) < corner && Math.abs(y - mFrame.bottom) < corner;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (mResizing) {
                    // The frame stays square: the larger delta drives the new size, which is held
                    // at no less than MIN_FRAME_DP dp and then capped so it does not pass the
                    // image's right or bottom edge.
                    float size = Math.max(Units.dp(MIN_FRAME_DP), mFrame.width() + Math.max(dx, dy));
                    size = Math.min(size, Math.min(mImageBounds.right - mFrame.left, mImageBounds.bottom - mFrame.top));
                    mFrame.right = mFrame.left + size;
                    mFrame.bottom = mFrame.top + size;
                } else {
                    // Each delta is clamped so the frame stays inside the image; for example, with
                    // the frame 10 px from the left edge, a dx of -30 becomes -10.
                    dx = Math.max(mImageBounds.left - mFrame.left, Math.min(dx, mImageBounds.right - mFrame.right));
                    dy = Math.max(mImageBounds.top - mFrame.top, Math.min(dy, mImageBounds.bottom - mFrame.bottom));
                    mFrame.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Updated on every action, including DOWN, so the first MOVE is measured from the
        // touch-down point.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
