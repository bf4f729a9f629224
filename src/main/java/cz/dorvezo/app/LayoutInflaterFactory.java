/*
 * Installs a view factory on an activity's LayoutInflater that turns layout tag names into View
 * instances. AppCompat's delegate gets the first try, so platform widgets become their AppCompat
 * variants. Any other tag is resolved by reflection, using the app class loader and a (Context,
 * AttributeSet) constructor. A bare tag name is tried against a fixed list of framework packages.
 * Results, including failed bare-name lookups, are kept in a static map that findViewClass also
 * reads.
 */
package cz.dorvezo.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class LayoutInflaterFactory {

    private static final Log LOG = new Log(LayoutInflaterFactory.class);

    /**
     * The two-argument constructor that layout inflation uses. Classes without it are cached with
     * a null constructor.
     */
    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class<?>[] {Context.class, AttributeSet.class};
    /**
     * Bare tags are tried against these packages in this order, and the first class that loads
     * wins.
     */
    private static final String[] PREFIXES = {"android.view.", "android.widget.", "android.webkit.", "android.app."};

    public static LayoutInflater create(Activity recipient) {
        // setFactory2 throws if this inflater already has a factory, so create must run before any
        // other factory is installed on it.
        LayoutInflater inflater = LayoutInflater.from(recipient);
        //
        // Android Layout Inflaters use only one factory per inflater. However, they fall back to createViewFromTag()
        // method on the actual class when the factory returns null. The fall back is performed in the inflater (not
        // factory) and it works via reflection. The following line injects the factory that creates new classes
        // specified in the orig. layout file.
        inflater.setFactory2(new Factory());

        return inflater;
    }

    /**
     * Keys are either full class names or bare tags. A null value marks a bare tag that matched no
     * package.
     */
    private static HashMap<String, Info> sInfoMap = new HashMap<String, Info>();

    private static class Info {
        Class<? extends View> cls;
        Constructor<? extends View> constructor;

        /**
         * A missing constructor does not reject the class. findViewClass can still return it,
         * while createView refuses to build it.
         */
        Info(Class<? extends View> cls) throws NoSuchMethodException {
            this.cls = cls;
            try {
                constructor = cls.getConstructor(CONSTRUCTOR_SIGNATURE);
            } catch (NoSuchMethodException e) {
                constructor = null;
            }
        }
    };

    private static Info getInfoExact(String name) {
        if (sInfoMap.containsKey(name))
            return sInfoMap.get(name);

        try {
            ClassLoader classLoader = AndroidUtil.getContext().getClassLoader();
            // A class that is not a View makes asSubclass throw. Like a class that fails to load,
            // it yields null, and that null is not cached, so the next lookup tries again.
            Class<?> cls = classLoader.loadClass(name);
            Info info = new Info(cls.asSubclass(View.class));
            sInfoMap.put(name, info);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    private static Info getInfo(String name) {
        if (sInfoMap.containsKey(name))
            return sInfoMap.get(name);

        Info info;
        // For example, "TextView" fails as "android.view.TextView" and then succeeds as
        // "android.widget.TextView". Both that full name and the bare tag are then cached.
        if (name.indexOf('.') >= 0) {
            info = getInfoExact(name);
        } else {
            info = null;
            for (String prefix: PREFIXES) {
                info = getInfoExact(prefix + name);
                if (info != null) {
                    break;
                }
            }
            // A bare tag is cached even when every prefix failed, so later lookups skip the
            // repeated class loading.
            sInfoMap.put(name, info);
        }

        return info;
    }

    private static View createView(View parent, String name, Context context, AttributeSet attrs) {

        // First, allow AppCompat to create the view, in particular to make native
        // views, e.g. EditText, EditText into more stylable variants
        AppCompatDelegate delegate = null;
        // Only the app's own Activity exposes an AppCompat delegate. Views inflated with any other
        // context go straight to the reflection path.
        if (context instanceof  Activity) {
            delegate = ((Activity) context).getDelegate();
        }
        View view = (delegate == null) ? null : delegate.createView(parent, name, context, attrs);
        if (view == null) {
            Info info = getInfo(name);
            // Returning null from a Factory2 lets LayoutInflater fall back to its own view
            // creation.
            if (info == null) {
                LOG.error("Unknown view %s", name);
                return null;
            }

            if (info.constructor == null) {
                LOG.error("No default constructor for %s", name);
                return null;
            }

            try {
                view = info.constructor.newInstance(context, attrs);
            } catch (Exception e) {
                LOG.error("Failed to inflate %s: %s", name, e);
                return null;
            }
        }
        return view;
    }


    protected static class Factory implements LayoutInflater.Factory2 {

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return createView(null, name, context, attrs);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return createView(parent, name, context, attrs);
        }

    }

    /**
     * Shares the cache with inflation, so a null result here is remembered just as it is during
     * inflation.
     */
    public static Class<? extends View> findViewClass(String className) {
        Info info = getInfo(className);
        return info == null ? null : info.cls;
    }
}
