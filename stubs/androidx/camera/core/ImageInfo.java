// Stand-in for CameraX (androidx.camera.core), not served: what is known of a camera frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();

    long getTimestamp();
}
