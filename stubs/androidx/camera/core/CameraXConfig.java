// Stand-in for CameraX (androidx.camera.core), not served: the configuration an application provides.
package androidx.camera.core;

public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
