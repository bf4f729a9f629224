package cz.dorvezo.ali;

public class Util {
    /** Returns the first argument that is not null. */
    @SafeVarargs
    public static <T> T coalesce(T... values) {
        for (T value : values) {
            if (value != null)
                return value;
        }
        return null;
    }
}
