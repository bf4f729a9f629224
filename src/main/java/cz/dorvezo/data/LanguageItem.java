/*
 * Pairs a display title with a code; toString returns the title, so code that renders items by
 * toString shows the title.
 */
package cz.dorvezo.data;

public class LanguageItem {
    private String mTitle;
    private String mCode;

    public LanguageItem(String title, String code) {
        mTitle = title;
        mCode = code;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    public String  getTitle() {
        return mTitle;
    }

    public String getCode() {
        return mCode;
    }

}
