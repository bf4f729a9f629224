/*
 * Pairs a display name with a value; toString returns the name, so lists that show these items
 * show their names.
 */
package cz.dorvezo.widget;

import java.util.Objects;

/** An option shown by its name, carrying a value of type T. */
public class StringMappingItem<T> {
    private final String mName;
    private final T mValue;

    public StringMappingItem(String name, T value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public T getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both name and value match, with null allowed in either; hashCode uses
        // the same two fields.
        return o instanceof StringMappingItem && Objects.equals(mName, ((StringMappingItem<?>) o).mName)
                && Objects.equals(mValue, ((StringMappingItem<?>) o).mValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mValue);
    }

    @Override
    public String toString() {
        return mName;
    }
}
