package cz.dorvezo.app;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cz.dorvezo.ali.Log;
import cz.dorvezo.injector.Injector;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. It keeps the list of live activities, lets the app's injector fill
 * new activities in, starts the app (unless its meta-data "cz.dorvezo.app.start" is false), applies
 * the theme and offers the app's runtime services.
 */
public class Activity extends AppCompatActivity {
    private static final Log LOG = new Log(Activity.class);
    private static final String META_START = "cz.dorvezo.app.start";

    /**
     * Ordered oldest to most recently created or resumed; guarded by its own monitor, which every
     * access takes.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    private Bundle mMetaData;
    private boolean mResumed;

    /** The most recently resumed (or created) activity still alive, or null. */
    public static Activity getLast() {
        synchronized (sActivities) {
            return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
        }
    }

    /** The most recently resumed (or created) live activity of that class, or null. */
    public static <T extends Activity> T getLast(Class<T> cls) {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                if (cls.isInstance(sActivities.get(i)))
                    return cls.cast(sActivities.get(i));
            }
        }
        return null;
    }

    /** Finishes every live activity. */
    public static void finishAll() {
        List<Activity> activities;
        synchronized (sActivities) {
            // The copy lets the loop run outside the lock, and removals in onDestroy cannot
            // disturb it.
            activities = new ArrayList<>(sActivities);
        }
        for (Activity activity : activities)
            activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any inflation.
        LayoutInflaterFactory.create(this);
        synchronized (sActivities) {
            // Added on creation, so getLast finds the activity before its first resume.
            sActivities.add(this);
        }
        // Injection comes before super.onCreate, which may restore fragments that rely on injected
        // fields.
        Injector injector = Injector.instance();
        if (injector != null)
            injector.inject(this);
        super.onCreate(savedInstanceState);
        // Reads the cached metadata copy, so a subclass can turn the start off by changing it
        // before calling super.
        if (getMetaData().getBoolean(META_START, true) && !Application.isRunning())
            Application.start();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Theme.instance().apply(getContentView());
        onThemed();
    }

    /** Called once the theme has been applied to the content. */
    protected void onThemed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        synchronized (sActivities) {
            // Remove and re-add moves the activity to the end; getLast relies on this order.
            sActivities.remove(this);
            sActivities.add(this);
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        synchronized (sActivities) {
            sActivities.remove(this);
        }
        super.onDestroy();
    }

    public boolean isActivityResumed() {
        return mResumed;
    }

    /** Whether permissions the SDK asks for are requested from the user while this activity is on top. */
    public boolean shouldAskPermissionFromSdk() {
        return true;
    }

    /** Inflates the layout and sets it through {@link #setContentView(View)}, which subclasses may override. */
    @Override
    public void setContentView(int layoutResID) {
        // The content frame is the parent only for layout params; going through
        // setContentView(View) lets overrides see every layout.
        setContentView(getLayoutInflater().inflate(layoutResID, findViewById(android.R.id.content), false));
    }

    /** The view set with setContentView, or null. */
    public View getContentView() {
        ViewGroup content = findViewById(android.R.id.content);
        // The view set by setContentView is the content frame's first child.
        return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    public <T extends ServiceManager.Service> T getService(Class<T> service) {
        return Application.getService(service);
    }

    /** The meta-data of this activity in the manifest; a copy that the activity may change. */
    public Bundle getMetaData() {
        // Cached on first call, so changes to the Bundle last for this activity instance.
        if (mMetaData == null) {
            Bundle metaData = null;
            try {
                ActivityInfo info = getPackageManager().getActivityInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                LOG.warning("%s is not in the manifest", getClass().getName());
            }
            // A copy keeps changes away from the ActivityInfo; missing metadata or a missing
            // manifest entry gives an empty Bundle, so getBoolean defaults apply.
            mMetaData = metaData == null ? new Bundle() : new Bundle(metaData);
        }
        return mMetaData;
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
