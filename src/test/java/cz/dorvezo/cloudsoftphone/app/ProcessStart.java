package cz.dorvezo.cloudsoftphone.app;

import android.app.Application;
import android.content.ComponentName;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helper: a step of the app's process start that Robolectric leaves out. Android creates the providers the
 * manifest declares before the app runs; Robolectric creates none, so the manifest's androidx.startup provider, which
 * brings WorkManager up through the initializer the manifest names, is created here. One JVM hosts test after test:
 * what an earlier test's app left in the startup and WorkManager singletons is dropped first, as a new process has none.
 */
public final class ProcessStart {
    private ProcessStart() {
    }

    /**
     * Call before any activity starts. Singletons left by an earlier test are dropped first, then
     * the provider is created as a new process would.
     */
    public static void createStartupProvider() throws Exception {
        clear(AppInitializer.class, "sInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        // A delegate set by an earlier test would otherwise outlive it too.
        WorkManagerImpl.setDelegate(null);
        Application app = RuntimeEnvironment.getApplication();
        // The authority comes from the manifest's provider entry, so it matches what the build
        // merged.
        String authority = app.getPackageManager().getProviderInfo(new ComponentName(app, InitializationProvider.class), 0).authority;
        Robolectric.setupContentProvider(InitializationProvider.class, authority);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields, so the target object is null.
        field.set(null, null);
    }
}
