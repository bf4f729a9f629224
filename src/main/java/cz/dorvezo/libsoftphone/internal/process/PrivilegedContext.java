package cz.dorvezo.libsoftphone.internal.process;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.EnumSet;

/**
 * Base class used by clients to define the life-cycle and privileges of a short, self-contained, unit of work.
 * Usual use cases include an ongoing operation such as a phone call, a data transfer, or any work that requires
 * access to on-device resources above those provided by the default runtime.
 * <p>The subclasses of PrivilegedContext can be initialized and controlled via {@link PrivilegedManager}.</p>
 * <p>A PrivilegedContext can contain references to the state with which was initiated but is not guaranteed to
 * maintain the same reference within it's lifetime. </p>
 * <p>PrivilegedContexts implicitly implement LifecycleOwner and will not actually progress until it's internal
 * {@link LifecycleRegistry} is modified to reflect that all constraints have been satisfied. For this reason
 * it is highly recommended that most of the initialization should occur in {@link #onStart()}
 * and deconstruction in {@link #onStop()}.</p>
 */
public abstract class PrivilegedContext extends ContextWrapper implements LifecycleOwner {
    /**
     * Stored as given, without a copy. The holder reads it once at start to decide which services
     * to bind.
     */
    private final EnumSet<Privilege> mPrivileges;
    /**
     * Only PrivilegedContextHolder moves this registry. It is CREATED while a required service is
     * unbound, STARTED once all are bound, and DESTROYED on stop.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Create a new PrivilegedContext by providing with a set privileges that will progress it's internal
     * {@link LifecycleRegistry} to the {@link Lifecycle.State#STARTED} state.
     *
     * @param privileges Set of {@link Privilege privileges}
     */
    protected PrivilegedContext(EnumSet<Privilege> privileges) {
        // The base context is attached later through attachContext
        super(null);

        mPrivileges = privileges;

        // Only create, start, stop and destroy are forwarded. The holder never moves past STARTED,
        // so resume and pause never occur.
        mLifecycleRegistry.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                PrivilegedContext.this.onCreate();
            }

            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                PrivilegedContext.this.onStart();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                PrivilegedContext.this.onStop();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                PrivilegedContext.this.onDestroy();
            }
        });
    }

    /**
     * Only the first call attaches a base context; later calls are ignored. Until then the base is
     * null, so Context methods must not be used in subclass constructors.
     */
    final void attachContext(Context baseContext)  {
        if (getBaseContext() == null) {
            attachBaseContext(baseContext);
        }
    }

    protected final EnumSet<Privilege> getPrivileges() {
        return mPrivileges;
    }

    /**
     * Package-private, so only this package can drive the lifecycle.
     */
    final LifecycleRegistry getLifecycleRegistry() {
        return mLifecycleRegistry;
    }

    /**
     * This lifecycle is strictly controlled internally by the package service.
     *
     * @return Lifecycle of this context
     */
    @Override
    public final Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * Fires the first time the holder sets CREATED or STARTED.
     */
    protected void onCreate() {

    }

    protected void onStart() {

    }

    /**
     *  Platform dependent starting failure
     *
     * @param missingPrivileges Set containing privileges that could not be satisfied
     * @param reason Throwable containing information of the runtime issue that occured during start sequence.
     */
    protected void onStartFailed(@NonNull EnumSet<Privilege> missingPrivileges, @NonNull Throwable reason) {

    }

    /**
     * Also runs when a required service is lost and the state drops from STARTED to CREATED. It
     * can therefore run several times, each followed by onStart again.
     */
    protected void onStop() {

    }

    protected void onDestroy() {

    }
}
