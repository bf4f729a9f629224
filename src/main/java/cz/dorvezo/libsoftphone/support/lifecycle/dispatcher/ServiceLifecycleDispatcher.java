/*
 * Callbacks a service reports at create, start, bind and destroy, each passing the service
 * instance.
 */
package cz.dorvezo.libsoftphone.support.lifecycle.dispatcher;

import android.app.Service;

public interface ServiceLifecycleDispatcher
{
	void onServicePreSuperOnCreate(Service service);

	void onServicePreSuperOnStart(Service service);

	void onServicePreSuperOnBind(Service service);

	void onServicePreSuperOnDestroy(Service service);
}
