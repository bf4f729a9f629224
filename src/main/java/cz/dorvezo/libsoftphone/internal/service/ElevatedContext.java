/*
 * A PrivilegedContext asking for the PhoneCall and Microphone privileges, which reports a
 * successful start or a failed start with its failed privileges to an ElevationStateChanged
 * callback.
 */
package cz.dorvezo.libsoftphone.internal.service;

import cz.dorvezo.libsoftphone.internal.process.Privilege;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedContext;

import java.util.EnumSet;

public class ElevatedContext extends PrivilegedContext
{
	private final ElevationStateChanged mStateChanged;

	public ElevatedContext(ElevationStateChanged callback) {
		super(EnumSet.of(Privilege.PhoneCall, Privilege.Microphone));
		mStateChanged = callback;
	}

	@Override
	protected void onStart()
	{
		mStateChanged.onSuccess();
	}

	@Override
	protected void onStartFailed(EnumSet<Privilege> failedPrivileges, Throwable error)
	{
		mStateChanged.onFailure(failedPrivileges, error);
	}
}
