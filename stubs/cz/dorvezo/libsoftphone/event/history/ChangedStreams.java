// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

import java.util.HashMap;
import java.util.Map;

public class ChangedStreams {
    public String[] streamKeys = new String[0];
    /** Old stream key to new stream key. */
    public Map<String, String> streamKeyChanges = new HashMap<>();
    /** Too many changes to list: everything should be reloaded. */
    public boolean many;
}
