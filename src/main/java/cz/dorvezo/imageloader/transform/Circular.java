package cz.dorvezo.imageloader.transform;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Image transformation that transforms the loaded image into a circular image
 */
public class Circular implements Transform {

    /**
     * Returns a new CircleCrop on each call, so no two callers share one instance.
     */
    @Override
    public Transformation[] get() {
        return new Transformation[]{ new CircleCrop() };
    }
}
