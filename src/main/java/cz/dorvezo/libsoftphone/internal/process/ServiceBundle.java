package cz.dorvezo.libsoftphone.internal.process;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * The utility aims to provide an automated way of tracking state of relevant services.
 */
public final class ServiceBundle {
    /**
     * onBind is final, so every bundled service returns a new ServiceBinder that wraps the service
     * itself.
     */
    public abstract static class ServiceBase extends Service {
        @Override
        public final IBinder onBind(Intent intent) {
            return new ServiceBinder(this);
        }
    }

    /**
     * These empty subclasses give each privilege its own component. The holder detects them by
     * their class name in the manifest.
     */
    public static final class PhoneCallService extends ServiceBase {

    }

    public static final class MicrophoneService extends ServiceBase {

    }

    public static final class LocationService extends ServiceBase {

    }

    /**
     * A pre-defined binder that holds the instance of the bound service. The service is
     * exposed using the {@link #getInstance} getter.
     */
    public static final class ServiceBinder extends Binder {
        private final ServiceBase mInstance;

        public ServiceBinder(@NonNull ServiceBase instance) {
            mInstance = instance;
        }

        public ServiceBase getInstance() {
            return mInstance;
        }
    }
}
