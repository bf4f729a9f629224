package cz.dorvezo.cloudsoftphone;

public class Certificate {
    /**
     * Implemented by whatever can record an exception. It is handed along with each verification
     * failure so the receiver can accept the peer.
     */
    public interface CertificateExceptionListener {
        /**
         * Adds certificate exception so that the certificateVerificationFailed event won't be broadcasted
         * again next time the domain is used.
         * @param peer Peer for which to the exception to apply. Must not contain the scheme prefix (http//).
         *             It is treated as a prefix, meaning that it will match e.g. all subdomains and all URL
         *             paths as long as the host stays the same. To make an exception with a wildcard,
         *             start with "x." to match all subdomains.
         * @param certificate Common name (CN) of the certificate of the peer. If the certificate name
         *                    does not match the expected value, even the exception won't prevent
         *                    further verification failed events.
         */
        void addCertificateException(String peer, String certificate);
    }

    /**
     * Told of a failed certificate check on a peer. Calling addCertificateException on the given
     * listener accepts it.
     */
    public interface VerificationFailedListener {
        void onCertificateVerificationFailed(CertificateExceptionListener exceptionListener, String peer, String certificate);
    }
}
