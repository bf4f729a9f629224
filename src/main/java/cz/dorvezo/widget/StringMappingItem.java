package cz.dorvezo.widget;

import java.util.Objects;

/** An option shown by its name, carrying data of type T. */
public class StringMappingItem<T> {
    private final String mName;
    private final T mData;

    public StringMappingItem(String name, T data) {
        mName = name;
        mData = data;
    }

    public String getName() {
        return mName;
    }

    public T getData() {
        return mData;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringMappingItem && Objects.equals(mName, ((StringMappingItem<?>) o).mName)
                && Objects.equals(mData, ((StringMappingItem<?>) o).mData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mData);
    }

    @Override
    public String toString() {
        return mName;
    }
}
