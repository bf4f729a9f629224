// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.support;

import android.os.Handler;
import android.os.Process;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;

/**
 * Terminates the app: hangs up the calls, lets them end, stops the engine and ends the process.
 */
public class TerminateTask {
    private final Handler mHandler = AndroidUtil.handler;
    private boolean mRunning;
    private final Runnable mFinish = () -> {
        mRunning = false;
        onTerminated();
    };

    public void execute() {
        if (mRunning)
            return;
        mRunning = true;
        for (String conference : Instance.Calls.Conferences.list()) {
            for (CallEvent call : Instance.Calls.Conferences.getCalls(conference))
                Instance.Calls.hangup(call, "terminating");
        }
        mHandler.post(mFinish);
    }

    /** Stops the termination if it has not finished yet. */
    public void cancel() {
        if (!mRunning)
            return;
        mHandler.removeCallbacks(mFinish);
        mRunning = false;
    }

    protected void onTerminated() {
        Instance.deinit();
        Process.killProcess(Process.myPid());
    }
}
