// Stand-in for ML Kit selfie segmentation (com.google.mlkit:segmentation-selfie, not served): no model; the
// segmenter takes the person to be in the middle of the picture.
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public final class Segmentation {
    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new Segmenter(options);
    }
}
