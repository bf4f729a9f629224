// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

public final class Call {
    public enum State {
        Unknown("Unknown", false),
        Trying("Calling", false),
        Ringing("Ringing", false),
        Busy("Busy", true),
        IncomingTrying("Incoming call", false),
        IncomingRinging("Incoming call", false),
        IncomingIgnored("Ignored", false),
        IncomingRejected("Rejected", true),
        IncomingMissed("Missed", true),
        IncomingForwarded("Forwarded", true),
        IncomingAnswered("Answering", false),
        IncomingAnsweredElsewhere("Answered elsewhere", true),
        Established("Established", false),
        Error("Error", true),
        Unauthorized("Unauthorized", true),
        Terminated("Call ended", true);

        private final String mLabel;
        private final boolean mTerminal;

        State(String label, boolean terminal) {
            mLabel = label;
            mTerminal = terminal;
        }

        public boolean isTerminal() {
            return mTerminal;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    public enum HoldState {
        None,
        Holding,
        Held,
        Unholding
    }

    public static class HoldStates {
        public final HoldState local;
        public final HoldState remote;

        public HoldStates(HoldState local, HoldState remote) {
            this.local = local;
            this.remote = remote;
        }
    }

    /** What a side of a call sends and receives. */
    public static class StreamStatus {
        public boolean incomingActive;
        public boolean outgoingActive;
        /** RTP payload numbers of the codecs in use, null when nothing flows. */
        public String incomingPayloadNumber;
        public String outgoingPayloadNumber;
    }

    public static class MediaStatus {
        public final StreamStatus audio = new StreamStatus();
        public final StreamStatus video = new StreamStatus();
    }

    /** The media the user wants in a call. */
    public static class DesiredMedia {
        public boolean incomingVideoEnabled;
        public boolean outgoingVideoEnabled;

        public DesiredMedia(boolean incomingVideoEnabled, boolean outgoingVideoEnabled) {
            this.incomingVideoEnabled = incomingVideoEnabled;
            this.outgoingVideoEnabled = outgoingVideoEnabled;
        }
    }

    public static class Statistics {
        /** Jitter measured on the network, in microseconds. */
        public double meteredNetworkJitter;
        public double jitterBufferPacketLossPercentage;
    }

    private Call() {
    }
}
