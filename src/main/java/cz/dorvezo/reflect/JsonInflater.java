package cz.dorvezo.reflect;

/**
 * Creates subclasses of a base class from the type names used in JSON: "gradient" for base
 * a.b.JsonDrawable is a.b.GradientJsonDrawable. Full class names work too.
 */
public class JsonInflater<T> extends Inflater<T> {
    private final Class<T> mBase;

    public JsonInflater(Class<T> base, Class<?>[] params) {
        super(params);
        mBase = base;
    }

    @Override
    protected Class<?> resolve(String name) {
        if (name == null || name.isEmpty())
            return null;
        String pkg = mBase.getPackage().getName();
        // The first letter is raised, e.g. "gradient" becomes "Gradient".
        String simple = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // Tried in order: Gradient plus the base's simple name, Gradient alone in the base's
        // package, then the name as given. Classes not derived from the base are skipped.
        for (String candidate : new String[]{pkg + "." + simple + mBase.getSimpleName(), pkg + "." + simple, name}) {
            Class<?> cls = super.resolve(candidate);
            if (cls != null && mBase.isAssignableFrom(cls))
                return cls;
        }
        return null;
    }
}
