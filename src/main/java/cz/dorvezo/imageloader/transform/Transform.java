package cz.dorvezo.imageloader.transform;

import com.bumptech.glide.load.Transformation;

/**
 * Interface defining classes that will provide a mechanism to transform the input image
 * into an image with some defined image bitmap
 */
public interface Transform {

    /**
     * Returns the Glide transformations that will transform the input image into an image
     * with specified bitmap
     */
    Transformation[] get();
}
