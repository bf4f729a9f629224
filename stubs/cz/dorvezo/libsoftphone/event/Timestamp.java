// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import java.util.Date;

public final class Timestamp implements Comparable<Timestamp> {
    private final long mMillis;

    private Timestamp(long millis) {
        mMillis = millis;
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static Timestamp fromDate(Date date) {
        return new Timestamp(date.getTime());
    }

    public static Timestamp fromMilliseconds(long millis) {
        return new Timestamp(millis);
    }

    public Date toDate() {
        return new Date(mMillis);
    }

    public long toMilliseconds() {
        return mMillis;
    }

    @Override
    public int compareTo(Timestamp other) {
        return Long.compare(mMillis, other.mMillis);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && ((Timestamp) o).mMillis == mMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mMillis);
    }

    @Override
    public String toString() {
        return toDate().toString();
    }
}
