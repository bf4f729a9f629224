/*
 * Keeps running so that it receives onTaskRemoved, and it counts the app's remaining tasks through
 * ActivityManager. Binding is refused, because onBind returns null.
 */
package cz.dorvezo.softphone.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cz.dorvezo.app.Application;

import java.util.List;

/**
 * Notifies the application when the last app task has been removed.
 */
public class ExitService extends Service {

    /**
     * Returns 0 when the ActivityManager or its task list is unavailable, and onTaskRemoved then
     * treats the app as having no tasks left.
     */
    public int getTaskCount(){
        int taskCount = 0;
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if( am != null ){
            final List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null) {
                taskCount = appTasks.size();
            }
        }
        return taskCount;
    }

    @Override
    public void onTaskRemoved( Intent rootIntent ) {
        if (getTaskCount() <= 0) {
            Application.instance().onTaskRemoved();
        }
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }
}
