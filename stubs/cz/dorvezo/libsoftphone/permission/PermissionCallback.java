// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.permission;

/** Told whether a permission the engine asked for was granted. */
public interface PermissionCallback {
    void onPermissionResult(String permission, boolean granted);
}
