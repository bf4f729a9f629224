/*
 * Maps the privileges each PrivilegedContext requests to service classes declared in the app
 * manifest, binds those services through ServiceConnectionOwner, and drives each context's
 * lifecycle from the current set of bound services. start records a context with its required
 * services, binds any not yet bound, and moves contexts whose services are all bound to STARTED.
 * stop destroys the context and unbinds services no remaining context needs. The bindings observer
 * and the failure listener registered in the constructor move contexts between STARTED and
 * CREATED. The map of contexts is the shared state, and the union of its values is the target set
 * of services.
 */
package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import cz.dorvezo.ali.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * This class enforces the contract defined by PrivilegedContexts and manage the lifecycle of a foreground
 * service accordingly.
 */
final class PrivilegedContextHolder {
    private static final Log LOG = new Log(PrivilegedContextHolder.class);

    /**
     * Only these three privileges can be satisfied; requesting any other makes getTargetService
     * throw.
     */
    private static final Map<Class<? extends ServiceBundle.ServiceBase>, Privilege> POSSIBLE_SERVICES = Map.of(
            ServiceBundle.PhoneCallService.class, Privilege.PhoneCall,
            ServiceBundle.MicrophoneService.class, Privilege.Microphone,
            ServiceBundle.LocationService.class, Privilege.Location
    );

    /**
     * POSSIBLE_SERVICES inverted to privilege → class and limited to services declared in the
     * package manifest. It is computed once, in the constructor.
     */
    private final Map<Privilege, Class<? extends ServiceBundle.ServiceBase>> mAvailableServices;
    /**
     * Each started context with the service classes its privileges require.
     */
    private final Map<PrivilegedContext, Set<Class<? extends ServiceBundle.ServiceBase>>> mContexts = new HashMap<>();
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final ServiceConnectionOwner mServiceConnectionOwner;

    public PrivilegedContextHolder(
            Context context,
            PackageManager packageManager,
            ServiceConnectionOwner serviceConnectionOwner
    ) {
        mContext = context;
        mPackageManager = packageManager;
        mServiceConnectionOwner = serviceConnectionOwner;
        // Every change to the bound set re-evaluates the state of all contexts.
        mServiceConnectionOwner.getConnectedBindings().observeForever(this::updateContextStates);
        mServiceConnectionOwner.registerListener(
                new ServiceBindingChangedListener() {
                    @Override
                    public void onFailedBind(ComponentName name, Throwable thrw) {
                        // Iterates over a snapshot, so the loop is unaffected if an onStartFailed
                        // callback changes mContexts.
                        for (Map.Entry<PrivilegedContext, Set<Class<? extends ServiceBundle.ServiceBase>>> entry : new HashMap<>(mContexts).entrySet()) {
                            Set<Privilege> failed = new HashSet<>();
                            for (Class<? extends ServiceBundle.ServiceBase> serviceType : entry.getValue()) {
                                // A context is affected only if one of its required services
                                // matches the failed component's class name.
                                if (name.getClassName().equals(serviceType.getName())) {
                                    failed.add(POSSIBLE_SERVICES.get(serviceType));
                                }
                            }

                            if (!failed.isEmpty()) {
                                // Dropping to CREATED before the callback runs onStop first if the
                                // context had reached STARTED.
                                entry.getKey().getLifecycleRegistry().setCurrentState(Lifecycle.State.CREATED);
                                entry.getKey().onStartFailed(EnumSet.copyOf(failed), thrw);
                            }
                        }
                    }
                }
        );
        mAvailableServices = getRegisteredServices();
    }

    @Nullable
    public <T extends PrivilegedContext> T start(@NonNull Supplier<T> contextSupplier) {
        // The supplier runs before any check, so a context is constructed even if its privileges
        // later prove unsatisfiable.
        T context = contextSupplier.get();
        EnumSet<Privilege> contextPrivileges = context.getPrivileges();

        // Throws for an unsatisfiable privilege before the context is recorded, so mContexts stays
        // unchanged.
        Set<Class<? extends ServiceBundle.ServiceBase>> targets = getTargetServices(contextPrivileges);
        mContexts.put(context, targets);
        // attachContext attaches the holder's context only if no base context is attached yet.
        context.attachContext(mContext);

        logTargetPrivileges();

        // If any bind call returns false, the context is dropped and null is returned.
        if (!upgradeContext()) {
            mContexts.remove(context);
            context = null;
        } else {
            // Evaluated immediately, because services that are already bound produce no LiveData
            // change to trigger the observer.
            updateContextStates(mServiceConnectionOwner.getConnectedBindings().getValue());
        }

        return context;
    }

    /**
     * Throws for a context that is unknown, already stopped, or whose start returned null.
     */
    public void stop(@NonNull PrivilegedContext context) {
        if (!mContexts.containsKey(context)) {
            throw new RuntimeException("Context not found");
        }

        // Removed before downgrading, so its services leave the target set.
        mContexts.remove(context);

        // Going to DESTROYED from STARTED fires onStop and then onDestroy through the observer.
        context.getLifecycleRegistry().setCurrentState(Lifecycle.State.DESTROYED);

        logTargetPrivileges();

        downgradeContext();
    }

    private void logTargetPrivileges() {
        Set<String> foundPrivileges = getTargetComponentNames().stream()
                .map(ComponentName::toString)
                .collect(Collectors.toSet())
                ;
        LOG.info("Target privileges: " + TextUtils.join(", ", foundPrivileges));
    }

    private Set<ComponentName> getTargetComponentNames() {
        return getTargetContexts().stream()
                .map(target -> new ComponentName(mContext, target))
                .collect(Collectors.toSet())
                ;
    }

    private Set<Class<? extends ServiceBundle.ServiceBase>> getTargetContexts() {
        return mContexts.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toSet())
                ;
    }

    /**
     * Example: A needs {PhoneCall} and B needs {PhoneCall, Microphone}. Stopping B leaves the
     * target {PhoneCallService}, so MicrophoneService is unbound and PhoneCallService stays bound.
     */
    private void downgradeContext() {
        Set<ComponentName> boundServices = mServiceConnectionOwner.getConnectedBindings().getValue();
        Set<ComponentName> targetServices = getTargetComponentNames();

        // Iterates over a copy, so the loop is unaffected if unbind changes the bound set.
        for (ComponentName service : new HashSet<>(boundServices)) {
            if (!targetServices.contains(service)) {
                mServiceConnectionOwner.unbind(service);
            }
        }
    }

    private boolean upgradeContext() {
        Set<ComponentName> boundServices = mServiceConnectionOwner.getConnectedBindings().getValue();

        boolean success = true;

        for (Class<? extends ServiceBundle.ServiceBase> service : getTargetContexts()) {
            if (!boundServices.contains(new ComponentName(mContext, service))) {
                // &= keeps binding the remaining services after a failure, but the overall result
                // stays false.
                success &= mServiceConnectionOwner.bind(service);
            }
        }

        return success;
    }

    /**
     * A context is STARTED only when all its services are bound. For example, if it needs Phone
     * and Microphone but only Phone is bound, it is CREATED. With no privileges, its empty set is
     * always contained, so it is STARTED.
     */
    private void updateContextStates(Set<ComponentName> boundServices) {
        for (Map.Entry<PrivilegedContext, Set<Class<? extends ServiceBundle.ServiceBase>>> entry : mContexts.entrySet()) {
            Set<ComponentName> remaining = entry.getValue().stream()
                    .map(service -> new ComponentName(mContext, service))
                    .collect(Collectors.toSet())
                    ;

            LifecycleRegistry lifecycleRegistry = entry.getKey().getLifecycleRegistry();
            if (boundServices.containsAll(remaining)) {
                lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            } else {
                lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            }
        }
    }

    /**
     * An empty privilege set yields no target services.
     */
    private Set<Class<? extends ServiceBundle.ServiceBase>> getTargetServices(EnumSet<Privilege> privilege) {
        return privilege.stream()
                .map(this::getTargetService)
                .collect(Collectors.toSet());
    }

    private Class<? extends ServiceBundle.ServiceBase> getTargetService(Privilege privilege) {
        Class<? extends ServiceBundle.ServiceBase> service = mAvailableServices.get(privilege);

        if (service == null) {
            throw new RuntimeException("Cannot satisfy privilege " + privilege.name());
        }
        return service;
    }

    /**
     * Reads the manifest's service names with GET_SERVICES and turns a missing package into a
     * RuntimeException. With no declared services the map is empty, so every privilege fails.
     */
    private Map<Privilege, Class<? extends ServiceBundle.ServiceBase>> getRegisteredServices() {
        PackageInfo pi;
        try {
            pi = mPackageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException thrw) {
            throw new RuntimeException(thrw);
        }

        if (pi.services == null) {
            return new HashMap<>();
        }

        Set<String> registeredServiceTypes = Arrays.stream(pi.services)
                .map(serviceInfo -> serviceInfo.name)
                .collect(Collectors.toSet());
        Map<Privilege, Class<? extends ServiceBundle.ServiceBase>> result = new HashMap<>();

        for (Map.Entry<Class<? extends ServiceBundle.ServiceBase>, Privilege> entry : POSSIBLE_SERVICES.entrySet()) {
            // Matches by Class.getName, which uses the same Outer$Inner form as the manifest names
            // of nested classes.
            if (registeredServiceTypes.contains(entry.getKey().getName())) {
                result.put(entry.getValue(), entry.getKey());
            }
        }

        return result;
    }

}
