package cz.dorvezo.data;

/** A ring or text tone: its title and what plays it (a Uri, or the name of a bundled tone, "default" or "silent"). */
public class RingtoneItem {
    private final String mTitle;
    /**
     * An Object because it holds either a Uri or a tone name.
     */
    private final Object mResource;

    public RingtoneItem(String title, Object resource) {
        mTitle = title;
        mResource = resource;
    }

    public String getTitle() {
        return mTitle;
    }

    public Object getResource() {
        return mResource;
    }

    @Override
    public String toString() {
        // The title is returned, so a list that renders items by toString shows it.
        return mTitle;
    }
}
