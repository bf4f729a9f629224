package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;

import androidx.annotation.Nullable;

/**
 * This listener is to be used in situations when the PrivilegedServices are required to operate in a certain
 * way when the active bindings change due to internal logic. In such a case delegating the issue to the App
 * would prove necessary as the issue is outside the control of the SDK.
 *
 * <p>When implementing this interface, please use {@link Log} to output any relevant data that might be
 * useful for the developer to correct the violated contract on their side.
 */
public interface ServiceBindingChangedListener {
    /**
     * Called immediately after the binding to a service was successful.
     *
     * @param name Component name of the service that was bound
     */
    default void onSuccessfulBind(ComponentName name) {

    }

    /**
     * Called immediately after a binding to a service was unsuccessful
     *
     * @param name Component name of the service that was bound
     * @param throwable Nullable throwable indicating a reason that might be useful to understand the issue.
     */
    default void onFailedBind(ComponentName name, @Nullable Throwable throwable) {

    }

    /**
     * Called immediately after an active binding to a service changed it's state to disconnected
     *
     * @param name Component name of the service that was disconnected
     */
    default void onUnbind(ComponentName name) {

    }
}
