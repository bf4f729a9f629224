/*
 * Turns service lifecycle callbacks into LifecycleEvent updates on the inherited ComponentList,
 * once attach has registered it with a ServiceLifecycleListeners registry. Binding is reported as
 * STARTED, and destruction as STOPPED followed by DESTROYED.
 */
package cz.dorvezo.libsoftphone.support.lifecycle.list;

import android.app.Service;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleEvent;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.LifecycleListeners;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.ServiceLifecycleListeners;

public class ServiceList extends ComponentList<Service> implements
		LifecycleListeners.OnServiceCreated, LifecycleListeners.OnServiceStarted,
		LifecycleListeners.OnServiceBound, LifecycleListeners.OnServiceDestroyed
{
	private static final Log LOG = new Log(ServiceList.class);

	private boolean mAttached = false;

	public ServiceList(ComponentList.Observer observer)
	{
		super(observer);
	}

	/**
	 * Repeat calls return early, so this list is registered only once. Because it implements all
	 * four callback interfaces, register adds it to every set.
	 */
	public void attach(ServiceLifecycleListeners listeners)
	{
		if (mAttached)
		{
			return;
		}

		listeners.register(this);
		mAttached = true;
	}

	@Override
	public void onServiceCreated(Service service)
	{
		update(service, LifecycleEvent.CREATED);
	}

	@Override
	public void onServiceStarted(Service service)
	{
		update(service, LifecycleEvent.STARTED);
	}

	@Override
	public void onServiceBound(Service service)
	{
		update(service, LifecycleEvent.STARTED);
	}

	@Override
	public void onServiceDestroyed(Service service)
	{
		// Two updates in this order, so a destroyed service first passes through STOPPED.
		update(service, LifecycleEvent.STOPPED);
		update(service, LifecycleEvent.DESTROYED);
	}
}
