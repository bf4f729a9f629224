// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal.service;

import cz.dorvezo.libsoftphone.internal.process.Privilege;

import java.util.EnumSet;

/** Told whether the privileges of an elevated context were obtained. */
public interface ElevationStateChanged {
    void onSuccess();

    void onFailure(EnumSet<Privilege> failedPrivileges, Throwable error);
}
