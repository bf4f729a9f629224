package cz.dorvezo.reflect;

import cz.dorvezo.ali.Log;

import java.lang.reflect.Constructor;

/** Creates objects from class names. */
public class Inflater<T> {
    private static final Log LOG = new Log(Inflater.class);

    private final Class<?>[] mParams;

    public Inflater() {
        // No parameter types means only a no-argument constructor is used, and args must be empty.
        this(new Class<?>[0]);
    }

    protected Inflater(Class<?>[] params) {
        mParams = params;
    }

    /** The class of the name given; null when unknown. */
    protected Class<?> resolve(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Creates an instance of the class named, passing the arguments to its constructor; null on failure. */
    @SuppressWarnings("unchecked")
    public T inflate(String name, Object... args) {
        Class<?> cls = resolve(name);
        if (cls == null) {
            LOG.error("Unknown class %s", name);
            return null;
        }
        try {
            // The constructor must take exactly the types of mParams and args must match them; any
            // mismatch, or a throwing constructor, ends in null.
            Constructor<?> constructor = cls.getDeclaredConstructor(mParams);
            // Allows non-public constructors too.
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            LOG.error("Cannot create %s: %s", name, e);
            return null;
        }
    }
}
