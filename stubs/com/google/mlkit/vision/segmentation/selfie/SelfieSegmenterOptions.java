// Stand-in for ML Kit selfie segmentation's options (not served).
package com.google.mlkit.vision.segmentation.selfie;

/**
 * Only stores the detector mode, which this stub's segmenter never reads.
 */
public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;

    private final int mDetectorMode;

    private SelfieSegmenterOptions(int detectorMode) {
        mDetectorMode = detectorMode;
    }

    public static class Builder {
        private int mDetectorMode = STREAM_MODE;

        public Builder setDetectorMode(int detectorMode) {
            mDetectorMode = detectorMode;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(mDetectorMode);
        }
    }
}
