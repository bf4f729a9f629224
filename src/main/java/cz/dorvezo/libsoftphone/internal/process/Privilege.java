/*
 * Privileges a PrivilegedContext can request when it is constructed.
 */
package cz.dorvezo.libsoftphone.internal.process;

public enum Privilege {
    DataSync,
    MediaPlayback,
    PhoneCall,
    Location,
    ConnectedDevice,
    MediaProjection,
    Camera,
    Microphone
}
