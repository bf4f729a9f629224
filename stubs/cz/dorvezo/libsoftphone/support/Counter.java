// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.support;

public class Counter {
    public int success;
    public int failure;

    public void count(boolean result) {
        if (result)
            success++;
        else
            failure++;
    }
}
