/*
 * Binds service classes with auto-create and promotes each connected service to a foreground
 * service using the notification held by NotificationOwner. bind keeps one connection object per
 * component name, and that connection's onServiceConnected calls startForeground, adds the name to
 * the connected set, publishes the set and informs listeners. unbind and bind refusals also reach
 * listeners, in registration order. A notification must exist before bind. While at least one
 * binding is connected, every new notification value is posted again through NotificationOwner.
 */
package cz.dorvezo.libsoftphone.internal.process;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

final class ServiceConnectionOwner {
	private final static Log LOG = new Log(ServiceConnectionOwner.class);
	private final Context mContext;
	/**
	 * Names whose service reached startForeground; its emptiness decides anyBound and whether
	 * notification changes are reposted.
	 */
	private final HashSet<ComponentName> mConnectedBindings;
	/**
	 * dispatch publishes mConnectedBindings itself, not a copy, so observers hold the same mutable
	 * set.
	 */
	private final MutableLiveData<Set<ComponentName>> mLiveBindings = new MutableLiveData<>(new HashSet<>());
	/**
	 * Reused across repeated bind calls for the same component; unbind looks the connection up
	 * here.
	 */
	private final Map<ComponentName, BaseServiceConnection> mConnectionMap;
	private final Set<ServiceBindingChangedListener> mServiceBindingChangedListeners = new LinkedHashSet<>();
	private final NotificationOwner mNotificationOwner;

	public ServiceConnectionOwner(Context context, NotificationOwner notificationOwner) {
		mConnectedBindings = new HashSet<>();
		mConnectionMap = new HashMap<>();
		mContext = context;
		mNotificationOwner = notificationOwner;
		// Registered with observeForever, so it fires on every notification change without any
		// lifecycle owner.
		notificationOwner.getNotification().observeForever(notification -> {
			// If we are bound, we are in foreground state and needs to maintain the notification
			if (!mConnectedBindings.isEmpty()) {
				mNotificationOwner.notify(notification.getNotification());
			}
		});
	}

	public LiveData<Set<ComponentName>> getConnectedBindings() {
		return mLiveBindings;
	}

	public boolean bind(Class<? extends ServiceBundle.ServiceBase> clsService) {
		// onServiceConnected reads the id and notification from this value, so the check stops a
		// bind that would fail later inside the callback.
		if (mNotificationOwner.getNotification().getValue() == null) {
			throw new RuntimeException("Cannot start service without a valid notification");
		}
		ComponentName componentName = new ComponentName(mContext, clsService);
		BaseServiceConnection connection = mConnectionMap.get(componentName);
		if (connection == null) {
			connection = new BaseServiceConnection();
			mConnectionMap.put(componentName, connection);
		}
		// A true result only means the request was accepted; the foreground step happens later in
		// onServiceConnected.
		boolean bindResult = mContext.bindService(new Intent(mContext, clsService), connection, Context.BIND_AUTO_CREATE);
		// Cleanup if bind failed
		if (!bindResult) {
			mConnectionMap.remove(componentName);
			// A refused bind reports a null error, unlike the foreground failure, which passes its
			// exception.
			dispatchListeners(l -> l.onFailedBind(componentName, null));
		}
		return bindResult;
	}

	public void unbind(ComponentName componentName) {
		BaseServiceConnection connection = mConnectionMap.get(componentName);
		if (connection == null) {
			return;
		}
		// The connection stays in mConnectionMap, so a later bind for the same name reuses it.
		mConnectedBindings.remove(componentName);
		mContext.unbindService(connection);
		dispatchListeners(l -> l.onUnbind(componentName));
	}

	public boolean anyBound() {
		return !mConnectedBindings.isEmpty();
	}

	public void registerListener(ServiceBindingChangedListener listener) {
		mServiceBindingChangedListeners.add(listener);
	}

	public void unregisterListener(ServiceBindingChangedListener listener) {
		mServiceBindingChangedListeners.remove(listener);
	}

	private void dispatchListeners(Consumer<ServiceBindingChangedListener> dispatch) {
		for (ServiceBindingChangedListener listener : mServiceBindingChangedListeners) {
			dispatch.accept(listener);
		}
	}

	private class BaseServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			NotificationOwner.NotificationInfo notificationInfo = mNotificationOwner.getNotification().getValue();
			ServiceBundle.ServiceBase serviceBase = ((ServiceBundle.ServiceBinder)iBinder).getInstance();
			// From API 31 startForeground may throw ForegroundServiceStartNotAllowedException; the
			// name is then not recorded as connected and listeners get the exception.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				try {
					serviceBase.startForeground(notificationInfo.getId(), notificationInfo.getNotification());
				} catch (ForegroundServiceStartNotAllowedException e) {
					LOG.warning("Failed to start foreground service, reason: " + e);
					dispatchListeners(l -> l.onFailedBind(componentName, e));
					return;
				}
			} else {
				serviceBase.startForeground(notificationInfo.getId(), notificationInfo.getNotification());
			}
			mConnectedBindings.add(componentName);
			dispatch();
			dispatchListeners(l -> l.onSuccessfulBind(componentName));
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Dropping the entry makes the next bind create a fresh connection object.
			mConnectionMap.remove(componentName);
			dispatch();
		}

		private void dispatch() {
			// Publish the current set of connected bindings
			mLiveBindings.setValue(mConnectedBindings);
		}
	}
}
