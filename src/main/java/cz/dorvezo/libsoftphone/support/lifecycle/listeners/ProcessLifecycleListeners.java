/*
 * Keeps a registry of process-state callbacks and fans Instance.State changes out to them.
 * register sorts an object into one LinkedHashSet for each callback interface it implements, so
 * duplicates are ignored and callbacks fire in registration order. dispatch picks the set that
 * matches the new state.
 */
package cz.dorvezo.libsoftphone.support.lifecycle.listeners;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.support.Counter;

import java.util.LinkedHashSet;
import java.util.Set;

public class ProcessLifecycleListeners implements LifecycleListeners
{
	private static final Log LOG = new Log(ProcessLifecycleListeners.class);

	private final Set<OnProcessBecomeActive> mOnBecomeActive = new LinkedHashSet<>();
	private final Set<OnProcessBecomeInactive> mOnBecomeInactive = new LinkedHashSet<>();
	private final Set<OnProcessBecomeBackground> mOnBecomeBackground = new LinkedHashSet<>();

	@Override
	public void register(Any any)
	{
		Counter counter = new Counter();

		// Set.add returns false for an object already present, so the logged count covers only the
		// sets that actually gained it.
		if (any instanceof OnProcessBecomeActive)
			counter.count(mOnBecomeActive.add((OnProcessBecomeActive) any));

		if (any instanceof OnProcessBecomeInactive)
			counter.count(mOnBecomeInactive.add((OnProcessBecomeInactive) any));

		if (any instanceof OnProcessBecomeBackground)
			counter.count(mOnBecomeBackground.add((OnProcessBecomeBackground) any));

		LOG.info("%s(%H): %d callbacks registered",
				any.getClass().getSimpleName(), any, counter.success);
	}

	@Override
	public void unregister(Any any)
	{
		Counter counter = new Counter();

		// Removal is tried on every set without a type check; a set that never held the object
		// just reports false.
		counter.count(mOnBecomeActive.remove(any));
		counter.count(mOnBecomeInactive.remove(any));
		counter.count(mOnBecomeBackground.remove(any));

		LOG.info("%s(%H): %d callbacks unregistered",
				any.getClass().getSimpleName(), any, counter.success);
	}

	@Override
	public boolean isAlreadyRegistered(Any any)
	{
		if (any instanceof OnProcessBecomeActive)
			if (mOnBecomeActive.contains(any))
				return true;

		if (any instanceof OnProcessBecomeInactive)
			if (mOnBecomeInactive.contains(any))
				return true;

		if (any instanceof OnProcessBecomeBackground)
			if (mOnBecomeBackground.contains(any))
				return true;

		return false;
	}

	public void onBecomeActive()
	{
		// A callback that registers or unregisters during this loop changes the set being
		// iterated, which makes the LinkedHashSet iterator throw ConcurrentModificationException.
		for (OnProcessBecomeActive callbacks : mOnBecomeActive)
			callbacks.onProcessBecomeActive();
	}

	public void onBecomeInactive()
	{
		for (OnProcessBecomeInactive callbacks : mOnBecomeInactive)
			callbacks.onProcessBecomeInactive();
	}

	public void onBecomeBackground()
	{
		for (OnProcessBecomeBackground callbacks : mOnBecomeBackground)
			callbacks.onProcessBecomeBackground();
	}

	public void dispatch(Instance.State event)
	{
		switch (event)
		{
			case Active:
				onBecomeActive();
				break;
			case Inactive:
				onBecomeInactive();
				break;
			// None shares the background path; a null state throws NullPointerException at the
			// switch.
			case Background:
			case None:
				onBecomeBackground();
				break;
		}
	}
}
