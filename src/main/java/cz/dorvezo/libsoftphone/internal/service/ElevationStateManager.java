/*
 * Main-thread state machine deciding whether the process is elevated through PrivilegedManager.
 * start moves Initialized to Starting and requests an ElevatedContext. Its success callback sets
 * Running and runs queued tasks. Its failure returns to Initialized and marks a pending start,
 * which is retried when the process becomes active. stop schedules a teardown 2000 ms later on the
 * Handler; a start inside that window cancels it. A stop that arrives while Starting is remembered
 * and applied once Running is reached. A heartbeat started by start calls native code until the
 * state is Initialized again.
 */
package cz.dorvezo.libsoftphone.internal.service;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Handler;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.Heartbeat;
import cz.dorvezo.commons.util.ThreadUtil;
import cz.dorvezo.libsoftphone.internal.BatteryOptimizationUtil;
import cz.dorvezo.libsoftphone.internal.process.Privilege;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager;
import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleTracker;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.LifecycleListeners;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Tracks whether the process should be elevated (i.e. whether a service should be bound)
 * Due to timing concerns there is a lag between being requested to go down and actually going down
 */
public class ElevationStateManager {
	private final static Log LOG = new Log(ElevationStateManager.class);
	/**
	 * How many milliseconds to wait to degrade.
	 */
	private final static long STOP_TIMEOUT_MS = 2000;
	public enum State {
		Initialized,
		Stopping,
		Starting,
		Running,
	}

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile ElevationStateManager sInstance = null;
	private final static Object sInstanceMutex = new Object();

	/**
	 * Acquire instance
	 * @return Acquired instance
	 */
	@JNI
	public static ElevationStateManager getInstance() {
		if (sInstance == null) {
			synchronized (sInstanceMutex) {
				if (sInstance == null) {
					sInstance = new ElevationStateManager();
				}
			}
		}
		return sInstance;
	}

	private final List<Runnable> mPendingTasks = new ArrayList<>();
	private final Handler mHandler;
	private final PrivilegedManager mPrivilegedManager;
	private final Heartbeat mHeartbeat;
	/**
	 * True only while the teardown runnable is posted and has neither run nor been removed.
	 */
	private boolean mIsTeardownActive = false;
	/**
	 * mStartIsPending marks a failed start for retry on process activation; mStopIsPending holds a
	 * stop received during Starting until onSuccess.
	 */
	private boolean mStartIsPending = false, mStopIsPending = false;
	private ElevatedContext mElevatedContext = null;

	private State mState = State.Initialized;
	/**
	 * Instant.MIN means no temporary allowance until allowUntilUTC sets one.
	 */
	private Instant mTemporarilyAllowedUntil = Instant.MIN;

	/** Private constructor for singleton */
	private ElevationStateManager() {
		this(AndroidUtil.handler, PrivilegedManager.getInstance(), LifecycleTracker.getInstance());
	}

	public ElevationStateManager(Handler handler, PrivilegedManager privilegedManager, LifecycleTracker lifecycleTracker) {
		mHandler = handler;
		mPrivilegedManager = privilegedManager;
		mHeartbeat = new Heartbeat(handler, this::tickHeartbeat, Duration.of(1, ChronoUnit.SECONDS));
		lifecycleTracker.registerLifecycleListener((LifecycleListeners.OnProcessBecomeActive)() -> {
			if (mStartIsPending) {
				mStartIsPending = false;
				LOG.info("Fulfilling pending request");
				start();
			}
		});
	}

	@JNI
	public boolean start() {
		ThreadUtil.assertMainThread();
		try {
			// Cancelling a planned teardown first means a start within the 2000 ms window keeps
			// the process Running and returns true through the state check.
			stopTeardown();
			State state = getState();
			if (state != State.Initialized) {
				LOG.debug("Ignoring start, not initialized, state: %s", state.name());
				// Starting, Running and Stopping all count as success, because elevation is
				// already under way or held.
				return true;
			}
			if (!canStart()) {
				throw new RuntimeException("Not privileged enough");
			}
			setState(State.Starting);
			if (!requestStart()) {
				throw new RuntimeException("Could not bind");
			}
			mHeartbeat.start(Duration.of(5, ChronoUnit.SECONDS));
			return true;
		} catch (Throwable error) {
			setState(State.Initialized);
			mStartIsPending = true;
			LOG.warning("Cannot start foreground service, reason: %s", error.toString());
			return false;
		}
	}

	/** Plan a stop of the service.
	 * There may be some time between planning the stop and the actual stop of the service.
	 */
	@JNI
	public boolean stop() {
		ThreadUtil.assertMainThread();
		try {
			// A repeated stop does not push back an already planned deadline.
			if (isTeardownActive()) {
				return true;
			}
			State state = getState();
			// No teardown is possible before Running, so onSuccess reads this flag and schedules
			// it then.
			if (state == State.Starting) {
				mStopIsPending = true;
			}
			if (state != State.Running) {
				return true;
			}
			LOG.info("Planning process degradation");
			startTeardown();
			return true;
		} catch (Throwable e) {
			LOG.warning("Cannot plan process degradation, reason: %s", e.toString());
			return false;
		}
	}

	@JNI
	public void allowUntilUTC(long untilUTC) {
		ThreadUtil.assertMainThread();
		// untilUTC counts whole seconds since the Unix epoch; canStart compares it with the
		// current instant.
		mTemporarilyAllowedUntil = Instant.ofEpochSecond(untilUTC);
	}

	/**
	 * The state check and the queue insert share the lock that dispatchPendingTasks uses to drain
	 * the queue. When the state is Running, the task runs at once on the caller's thread.
	 */
	public synchronized void runWhenElevated(Runnable task) {
		if (getState() == State.Running) {
			task.run();
		} else {
			mPendingTasks.add(task);
		}
	}

	public State getState() {
		return mState;
	}

	private void setState(State newState) {
		if (mState == newState) {
			return;
		}
		LOG.debug("State switch from %s to %s", mState.name(), newState.name());
		mState = newState;
	}

	@JNI
	private native void heartbeat();

	/**
	 * Returns false once the state is Initialized. UnsatisfiedLinkError is swallowed so ticking
	 * still works when the native method is not linked.
	 */
	private boolean tickHeartbeat() {
		State state = getState();
		if (state == State.Initialized) {
			return false;
		}
		try {
			heartbeat();
		} catch (UnsatisfiedLinkError e) {
			// Native part not available
		}
		return true;
	}

	private void dispatchPendingTasks() {
		List<Runnable> pendingTasks;
		synchronized (this) {
			// The queue is copied and cleared under the lock, and the tasks are then posted so
			// they run after the current callback returns.
			pendingTasks = new ArrayList<>(mPendingTasks);
			mPendingTasks.clear();
		}

		if (pendingTasks.isEmpty()) {
			return;
		}

		LOG.info("Dispatching pending requests");
		mHandler.post(() -> pendingTasks.stream().forEach(Runnable::run));
	}

	/**
	 * Clears mIsTeardownActive, so a later stop plans a new teardown. It does nothing unless the
	 * state is still Running.
	 */
	private final Runnable teardown = () -> {
		synchronized (this) {
			if (getState() != State.Running) {
				LOG.warning("Trying to degrade degraded process");
				return;
			}
			setState(State.Stopping);
			requestStop();
			mIsTeardownActive = false;
			LOG.info("Process degraded");
			setState(State.Initialized);
		}
	};

	private void startTeardown() {
		// Replacing an existing plan restarts the full 2000 ms delay.
		if (isTeardownActive()) {
			stopTeardown();
		}
		// If postDelayed refuses the task, the fallback tears down immediately, so the stop is not
		// lost.
		if (!mHandler.postDelayed(teardown, STOP_TIMEOUT_MS)) {
			LOG.warning("Failed to delay teardown");
			teardown.run();
			return;
		}
		mIsTeardownActive = true;
		LOG.info("Degrading process in %d ms", STOP_TIMEOUT_MS);
	}

	private boolean isTeardownActive() {
		return mIsTeardownActive;
	}

	private void stopTeardown() {
		if (!isTeardownActive()) {
			return;
		}
		mHandler.removeCallbacks(teardown);
		mIsTeardownActive = false;
		LOG.info("Planned process degradation aborted");
	}

	private boolean requestStart() {
		LOG.info("Requesting process elevation");
		// start treats a null context from PrivilegedManager as a bind failure.
		mElevatedContext = mPrivilegedManager.start(() -> new ElevatedContext(new ElevationStateChanged() {
			@Override
			public void onSuccess() {
				State state = getState();
				// Callbacks arriving outside Starting are logged and ignored.
				if (state != State.Starting) {
					LOG.error("Unexpected state %s", state.name());
					return;
				}
				setState(State.Running);
				if (mStopIsPending) {
					mStopIsPending = false;
					startTeardown();
					return;
				}
				LOG.info("Process elevated");
				dispatchPendingTasks();
			}
			@Override
			public void onFailure(EnumSet<Privilege> failedPrivileges, Throwable error) {
				State state = getState();
				if (state != State.Starting) {
					LOG.error("Unexpected state %s", state.name());
					return;
				}
				// A failure reported after the request was accepted takes the same retry path as a
				// failure inside start.
				mStartIsPending = true;
				setState(State.Initialized);
				LOG.warning("Failed to initialize context");
			}
		}));
		return mElevatedContext != null;
	}

	private void requestStop() {
		LOG.info("Requesting process degradation");
		mPrivilegedManager.stop(mElevatedContext);
		mElevatedContext = null;
	}

	public boolean canStart() {
		// API 31 and lower are always allowed. Later versions pass if the state is Running, if the
		// allowance has not expired, if battery optimizations are ignored, or if the process
		// importance qualifies.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
			return true;
		}
		if (getState() == State.Running) {
			return true;
		}
		if (mTemporarilyAllowedUntil.isAfter(Instant.now())) {
			return true;
		}
		if (BatteryOptimizationUtil.isIgnoring()) {
			return true;
		}
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		// 125 equals IMPORTANCE_FOREGROUND_SERVICE, so foreground (100) and foreground-service
		// processes pass.
		return info.importance <= 125;
	}
}
