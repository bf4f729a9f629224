/*
 * Draws an avatar in one of two modes fixed by the constructor. In the first, a bitmap is held by
 * a clamped shader in mPaint. In the second, a color from COLORS carries up to two white initials.
 * onBoundsChange fits the shader to each new bounds, and draw fills a circle or the whole bounds
 * with mPaint, then adds the initials only in color mode.
 */
package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cz.dorvezo.util.Units;

/**
 * An avatar: the photo cut to a circle, or the initials of the name on a color chosen by the key.
 */
public class AvatarDrawable extends Drawable {

    /**
     * Eight opaque background colors; the index comes from the key's hash, so the same key always
     * gets the same color.
     */
    private static final int[] COLORS = {
            0xff1e88e5, 0xff43a047, 0xfff4511e, 0xff8e24aa, 0xff00897b, 0xff6d4c41, 0xff3949ab, 0xffc0ca33
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap mBitmap;
    private final String mInitials;
    private final boolean mRound;

    private AvatarDrawable(Bitmap bitmap, String name, String key, float textSize, boolean round) {
        mBitmap = bitmap;
        mRound = round;
        mInitials = getInitials(name);
        if (bitmap != null) {
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            String colorKey = TextUtils.isEmpty(key) ? name : key;
            // Masking off the sign bit keeps the index non-negative: a hash of -3 becomes
            // 2147483645, and 2147483645 % 8 gives 5. An empty key falls back to the name, and
            // with both null index 0 is used.
            mPaint.setColor(COLORS[colorKey == null ? 0 : (colorKey.hashCode() & 0x7fffffff) % COLORS.length]);
        }
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
    }

    /**
     * Takes the first letter of each whitespace-separated word that starts with a letter,
     * upper-cased, stopping at two: "anna von berg" gives "AV" and "42 main st" gives "MS". Null
     * or empty gives "", so mInitials is never null.
     */
    static String getInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && Character.isLetter(part.charAt(0)) && sb.length() < 2) {
                sb.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        return sb.toString();
    }

    /** Initials of the name on a color of the key. */
    public static AvatarDrawable getDefaultImage(String name, String key, int textSize, boolean round) {
        return new AvatarDrawable(null, name, key, textSize, round);
    }

    public static Drawable getDrawableFromBitmap(Bitmap bitmap) {
        return new AvatarDrawable(bitmap, null, null, 0, true);
    }

    /** The photo, or when there is none, the initials of the name. */
    public static Drawable getDrawableFromBitmap(Bitmap bitmap, String name, String key) {
        return new AvatarDrawable(bitmap, name, key, Units.dp(14), true);
    }

    public static Bitmap getDefaultNotificationBitmap(String name, String key, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDefaultImage(name, key, (int) (size * 0.4f), true);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Scales the picture to cover the new bounds. */
    @Override
    protected void onBoundsChange(Rect b) {
        super.onBoundsChange(b);
        if (mBitmap != null && mBitmap.getWidth() > 0) {
            // The larger of the two ratios makes the bitmap cover both sides: a 200x100 bitmap in
            // 100x100 bounds gets max(0.5, 1.0) = 1.0, and the part past the right edge is cut
            // off. The shader is pinned to the bounds' top-left corner, not centered.
            float scale = Math.max(b.width() / (float) mBitmap.getWidth(), b.height() / (float) mBitmap.getHeight());
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(b.left, b.top);
            mPaint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (mRound) {
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
        } else {
            canvas.drawRect(b, mPaint);
        }
        if (mBitmap == null && !mInitials.isEmpty()) {
            if (mTextPaint.getTextSize() <= 0) {
                // A text size of 0, as getDrawableFromBitmap(Bitmap) passes, is replaced on the
                // first draw with 40% of the shorter side and kept for later draws.
                mTextPaint.setTextSize(Math.min(b.width(), b.height()) * 0.4f);
            }
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyph box sits centered vertically.
            float y = b.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mInitials, b.exactCenterX(), y, mTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the shape is filtered; the initials stay white.
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because a round avatar leaves the corners of its bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
