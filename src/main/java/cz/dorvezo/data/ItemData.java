package cz.dorvezo.data;

/** An item of a list: a title shown, its value, and whether it is fixed in place. */
public class ItemData<T> {
    private final String mTitle;
    private final T mValue;
    private final boolean mFixed;

    public ItemData(String title, T value, boolean fixed) {
        mTitle = title;
        mValue = value;
        mFixed = fixed;
    }

    public String getTitle() {
        return mTitle;
    }

    public T getValue() {
        return mValue;
    }

    /**
     * Whether the item is fixed is set only at construction.
     */
    public boolean isFixed() {
        return mFixed;
    }

    @Override
    public String toString() {
        // The title is returned, so a list that renders items by toString shows it.
        return mTitle;
    }
}
