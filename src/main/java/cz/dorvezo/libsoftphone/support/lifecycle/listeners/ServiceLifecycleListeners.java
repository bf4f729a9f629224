/*
 * Registry of service lifecycle callbacks: register files an object under each of the four
 * callback interfaces it implements. Each onService method then calls every callback in that
 * interface's set, in registration order, with the service passed in. unregister and
 * isAlreadyRegistered keep the same per-interface view, and LinkedHashSet drops duplicate
 * registrations.
 */
package cz.dorvezo.libsoftphone.support.lifecycle.listeners;

import android.app.Service;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.support.Counter;

import java.util.LinkedHashSet;
import java.util.Set;

public class ServiceLifecycleListeners implements LifecycleListeners
{
	private static final Log LOG = new Log(ServiceLifecycleListeners.class);

	private final Set<OnServiceCreated> mOnServiceCreated = new LinkedHashSet<>();
	private final Set<OnServiceStarted> mOnServiceStarted = new LinkedHashSet<>();
	private final Set<OnServiceBound> mOnServiceBound = new LinkedHashSet<>();
	private final Set<OnServiceDestroyed> mOnServiceDestroyed = new LinkedHashSet<>();

	@Override
	public void register(Any any)
	{
		Counter counter = new Counter();

		// An object implementing several interfaces lands in several sets and is counted once per
		// set it newly joined. Registering it again leaves the sets unchanged.
		if (any instanceof OnServiceCreated)
			counter.count(mOnServiceCreated.add((OnServiceCreated) any));

		if (any instanceof OnServiceStarted)
			counter.count(mOnServiceStarted.add((OnServiceStarted) any));

		if (any instanceof OnServiceBound)
			counter.count(mOnServiceBound.add((OnServiceBound) any));

		if (any instanceof OnServiceDestroyed)
			counter.count(mOnServiceDestroyed.add((OnServiceDestroyed) any));

		LOG.info("%s(%H): %d callbacks registered",
				any.getClass().getSimpleName(), any, counter.success);
	}

	@Override
	public void unregister(Any any)
	{
		Counter counter = new Counter();

		// Every set is tried without a type check; sets that lack the object report false.
		counter.count(mOnServiceCreated.remove(any));
		counter.count(mOnServiceStarted.remove(any));
		counter.count(mOnServiceBound.remove(any));
		counter.count(mOnServiceDestroyed.remove(any));

		LOG.info("%s(%H): %d callbacks unregistered",
				any.getClass().getSimpleName(), any, counter.success);

	}

	@Override
	public boolean isAlreadyRegistered(Any any)
	{
		// True if the object sits in any set matching its interfaces, even when it is missing from
		// the others.
		if (any instanceof OnServiceCreated)
			if (mOnServiceCreated.contains(any))
				return true;

		if (any instanceof OnServiceBound)
			if (mOnServiceBound.contains(any))
				return true;

		if (any instanceof OnServiceStarted)
			if (mOnServiceStarted.contains(any))
				return true;

		if (any instanceof OnServiceDestroyed)
			if (mOnServiceDestroyed.contains(any))
				return true;

		return false;
	}

	public void onServiceCreated(Service service)
	{
		// Callbacks must not register or unregister while this loop runs, since changing the set
		// mid-iteration throws ConcurrentModificationException.
		for (OnServiceCreated callbacks : mOnServiceCreated)
			callbacks.onServiceCreated(service);
	}

	public void onServiceStarted(Service service)
	{
		for (OnServiceStarted callbacks : mOnServiceStarted)
			callbacks.onServiceStarted(service);
	}

	public void onServiceBound(Service service)
	{
		for (OnServiceBound callbacks : mOnServiceBound)
			callbacks.onServiceBound(service);
	}

	public void onServiceDestroyed(Service service)
	{
		for (OnServiceDestroyed callbacks : mOnServiceDestroyed)
			callbacks.onServiceDestroyed(service);
	}
}
