package cz.dorvezo.injector;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.forms.action.Action;
import cz.dorvezo.reflect.Inflater;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.CloudIdHelpers;
import cz.dorvezo.wizard.WelcomeWizardActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Injector provides a way to provide app code externally, without modifying the core repo.
 *
 * It works by providing a hook for a couple of components, that are typically provided by the app.
 * After a component of e.g. {@link cz.dorvezo.app.Activity} type is created,
 * {@link #inject(Object)} call is added, which allows the app code to preload the component with app-specific data.
 */
public class Injector {

    /**
     * Manifest meta-data key. Its value is a simple class name resolved inside this package.
     */
    private static final String META_INJECTOR = "cz.dorvezo.injector";
    private static final Log LOG = new Log(Injector.class);

    private static final AtomicReference<Object> sInstanceCache = new AtomicReference<>();

    /**
     * Never returns null. A missing meta-data entry or a failed inflation both fall back to a
     * plain Injector, which leaves every hook empty.
     */
    private static Injector create() {
        String injectorClass = Application.instance().getMetaData().getString(META_INJECTOR);
        if (injectorClass == null) {
            LOG.fail("No “%s” meta-data in manifest, using base injector class “%s”", META_INJECTOR, "Injector");
            return new Injector();
        }
        // For example, the value "CloudphoneInjector" becomes
        // "cz.dorvezo.injector.CloudphoneInjector".
        Injector injector = new Inflater<Injector>().inflate(Injector.class.getPackage().getName() + "." + injectorClass);
        if (injector == null) {
            LOG.fail("Failed to inflate injector class “%s”, falling back to “%s”", injectorClass, "Injector");
            return new Injector();
        }
        LOG.debug("Loaded injector: %s", injectorClass);
        return injector;
    }

    /**
     * Lazy singleton with a double check. The second read inside the lock makes sure create() runs
     * only once, even when several threads call this at the same time for the first time.
     */
    public static Injector instance() {
        Object instance = sInstanceCache.get();
        if (instance == null) { // No local instance has been created
            synchronized (sInstanceCache) {
                if ((instance = sInstanceCache.get()) == null) {
                    sInstanceCache.set(instance = create());
                }
            }
        }

        if (instance != sInstanceCache) {
            return (Injector) instance;
        }

        return null;
    }

    /**
     * The first matching type wins. An object that is both an Activity and a Fragment gets only
     * injectActivity. Null and any other type are ignored.
     */
    public void inject(Object object) {
        if (object instanceof Activity) {
            injectActivity((Activity) object);
        } else if (object instanceof Fragment) {
            injectFragment((Fragment) object);
        } else if (object instanceof Theme) {
            injectTheme((Theme) object);
        } else if (object instanceof Action) {
            injectAction((Action) object);
        } else if (object instanceof CloudIdHelpers.CloudIdConsumer) {
            injectCloudIdConsumer((CloudIdHelpers.CloudIdConsumer) object);
        }
    }

    /**
     * Override this method to inject app-specific data to the newly created {@link Activity}.
     */
    protected void injectActivity(Activity activity) {
        // Dispatched here so that subclasses that override injectActivity and call super keep
        // wizard injection.
        if (activity instanceof WelcomeWizardActivity) {
            injectWelcomeWizardActivity((WelcomeWizardActivity) activity);
        }
    }

    /**
     * Override this method to inject app-specific data to a newly created {@link WelcomeWizardActivity}
     */
    protected void injectWelcomeWizardActivity(WelcomeWizardActivity activity) {

    }

    /**
     * Override this method to inject app-specific data to a newly created {@link Fragment}
     */
    protected void injectFragment(Fragment fragment) {

    }

    /**
     * Override this method to inject app-specific data to a newly created {@link Theme}
     */
    protected void injectTheme(Theme theme) {

    }

    /**
     * Override this method to inject app-specific data to a newly created {@link Action}
     */
    public void injectAction(Action action) {

    }

    /**
     * Override this method to inject app-specific data to a newly created {@link CloudIdHelpers.CloudIdConsumer}
     */
    protected void injectCloudIdConsumer(CloudIdHelpers.CloudIdConsumer cloudIdConsumer) {

    }
}
