// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

public class CameraInfo {
    public enum Position {
        Unknown,
        Front,
        Back,
        External
    }

    public final String id;
    public final Position position;

    public CameraInfo(String id, Position position) {
        this.id = id;
        this.position = position;
    }
}
