// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal;

import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's services: registered by the class they are looked up by, then started together; runtime
 * services are told when they are created, started and stopped.
 */
public class ServiceManager {
    private static final Log LOG = new Log(ServiceManager.class);

    /** A service the manager holds. */
    public interface Service {
    }

    /** A service with a lifecycle. */
    public abstract static class RuntimeService implements Service {
        private ServiceManager mManager;

        /** Another service of the manager this service is registered with. */
        protected <T extends Service> T getService(Class<T> cls) {
            if (mManager == null)
                throw new RuntimeException("Service " + getClass().getName() + " is not registered");
            return mManager.get(cls);
        }

        public void onServiceCreated() {
        }

        public void onServiceStarted() {
        }

        public void onServiceStopped() {
        }
    }

    public enum State {
        Initialized,
        Started,
        Released
    }

    private final Map<Class<?>, Service> mServices = new LinkedHashMap<>();
    private State mState = State.Initialized;

    public synchronized State getState() {
        return mState;
    }

    public synchronized <T extends Service> void register(Class<T> cls, T service) {
        if (mServices.containsKey(cls))
            LOG.warning("Service %s registered again", cls.getSimpleName());
        mServices.put(cls, service);
        if (service instanceof RuntimeService)
            ((RuntimeService) service).mManager = this;
        if (mState == State.Started && service instanceof RuntimeService && countOf(service) == 1) {
            ((RuntimeService) service).onServiceCreated();
            ((RuntimeService) service).onServiceStarted();
        }
    }

    private int countOf(Service service) {
        int count = 0;
        for (Service s : mServices.values()) {
            if (s == service)
                count++;
        }
        return count;
    }

    /** The service registered for the class; throws when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Service> T get(Class<T> cls) {
        Service service = mServices.get(cls);
        if (service == null)
            throw new RuntimeException("Service " + cls.getName() + " is not registered");
        return (T) service;
    }

    private List<RuntimeService> runtimeServices() {
        List<RuntimeService> result = new ArrayList<>();
        for (Service service : mServices.values()) {
            if (service instanceof RuntimeService && !result.contains(service))
                result.add((RuntimeService) service);
        }
        return result;
    }

    /** Ends the registration: each runtime service is created, then each is started. */
    public void concludeRegistrationAndStart() {
        List<RuntimeService> services;
        synchronized (this) {
            if (mState != State.Initialized)
                return;
            mState = State.Started;
            services = runtimeServices();
        }
        for (RuntimeService service : services)
            service.onServiceCreated();
        for (RuntimeService service : services)
            service.onServiceStarted();
    }

    /** The app's UI started; services not started yet are started now. */
    public void onApplicationStarted() {
        concludeRegistrationAndStart();
    }

    /** Stops the runtime services and forgets all services. */
    public void release() {
        List<RuntimeService> services;
        synchronized (this) {
            if (mState == State.Released)
                return;
            boolean started = mState == State.Started;
            services = started ? runtimeServices() : new ArrayList<>();
            mServices.clear();
            mState = State.Released;
        }
        for (RuntimeService service : services)
            service.onServiceStopped();
    }
}
