package cz.dorvezo.imageloader.transform;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Image transformation that transforms the loaded image into a rectangle with given rounded corners
 */
public class Rounded implements Transform {

    private int mTopLeftRadius;
    private int mTopRightRadius;
    private int mBottomLeftRadius;
    private int mBottomRightRadius;
    private boolean allEqual;

    /**
     * @param topLeftRadius radius of the top left corner
     * @param topRightRadius radius of the top right corner
     * @param bottomLeftRadius radius of the bottom left corner
     * @param bottomRightRadius radius of the bottom right corner
     */
    public Rounded(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        mTopLeftRadius = topLeftRadius;
        mTopRightRadius = topRightRadius;
        mBottomLeftRadius = bottomLeftRadius;
        mBottomRightRadius = bottomRightRadius;

        // True only when all four radii are the same, because the set then holds one value. For
        // example, (8, 8, 8, 8) gives {8} and is true, while (8, 8, 0, 0) gives {8, 0} and is
        // false.
        allEqual = new HashSet<Integer>(Arrays.asList(mTopLeftRadius, mTopRightRadius, mBottomLeftRadius, mBottomRightRadius)).size() == 1;
    }

    /**
     * Returns an array of Glide transformations that will transform the input image into an image
     * that will be displayed with rounded corners
     */
    @Override
    public Transformation[] get() {
        // CenterCrop runs first, so corners are rounded on the cropped image. Glide's
        // GranularRoundedCorners takes its corners clockwise, so the bottom pair is passed in the
        // opposite order to this constructor.
        return new Transformation[] { new CenterCrop(),
            allEqual ?
                new RoundedCorners(mTopLeftRadius) :
                new GranularRoundedCorners(mTopLeftRadius, mTopRightRadius, mBottomRightRadius, mBottomLeftRadius) };
    }

    /**
     * Returns a new array on each call, in constructor order: top left, top right, bottom left,
     * bottom right.
     */
    public int[] getRounding() {
        return new int[] { mTopLeftRadius, mTopRightRadius, mBottomLeftRadius, mBottomRightRadius };
    }
}
