/*
 * Forwards each service lifecycle hook to a ServiceLifecycleListeners registry by posting the
 * matching notify call to AndroidUtil.handler. Listeners therefore run later, from that handler's
 * queue, rather than inside the service's own callback.
 */
package cz.dorvezo.libsoftphone.support.lifecycle.dispatcher;

import android.app.Service;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.ServiceLifecycleListeners;

public class ServiceLifecycleListenersDispatcher implements ServiceLifecycleDispatcher
{
	private ServiceLifecycleListeners mListeners;

	public ServiceLifecycleListenersDispatcher(ServiceLifecycleListeners listeners)
	{
		mListeners = listeners;
	}

	@Override
	public void onServicePreSuperOnCreate(Service service)
	{
		// Posted calls run in the order they were posted, so a create posted before a destroy
		// reaches listeners first.
		AndroidUtil.handler.post(() -> mListeners.onServiceCreated(service));
	}

	@Override
	public void onServicePreSuperOnBind(Service service)
	{
		AndroidUtil.handler.post(() -> mListeners.onServiceBound(service));
	}

	@Override
	public void onServicePreSuperOnStart(Service service)
	{
		AndroidUtil.handler.post(() -> mListeners.onServiceStarted(service));
	}

	@Override
	public void onServicePreSuperOnDestroy(Service service)
	{
		AndroidUtil.handler.post(() -> mListeners.onServiceDestroyed(service));
	}
}
