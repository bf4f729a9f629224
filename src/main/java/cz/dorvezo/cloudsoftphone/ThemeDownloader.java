package cz.dorvezo.cloudsoftphone;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;

public class ThemeDownloader extends Pointer implements Certificate.CertificateExceptionListener {

    public interface CompletionCallback {
        void onDownloadComplete(boolean success);
    }

    public interface ProgressCallback {
        void onDownloadProgress(int progress);
    }

    protected CompletionCallback mCompletionCallback;
    protected ProgressCallback mProgressCallback;
    protected Certificate.VerificationFailedListener mCertificateListener;

    @JNI
    private native void construct();

    public ThemeDownloader() {
        construct();
    }

    @JNI
    public native void cancel();

    @JNI
    private void onDownloadComplete(boolean success){
        if(mCompletionCallback != null)
            mCompletionCallback.onDownloadComplete(success);
    }

    @JNI
    private void onDownloadProgress(int progress){
        if(mProgressCallback != null)
            mProgressCallback.onDownloadProgress(progress);
    }

    @JNI
    public void onCertificateVerificationFailed(String peer, String certificate) {
        if (mCertificateListener != null) {
            mCertificateListener.onCertificateVerificationFailed(this, peer, certificate);
        }
    }

    public void setCompletionCallback(CompletionCallback completionCallback) {
        mCompletionCallback = completionCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        mProgressCallback = progressCallback;
    }

    public void setCertificateListener(Certificate.VerificationFailedListener certificateListener) {
        mCertificateListener = certificateListener;
    }


    @JNI
    public native void downloadTheme(String url, int mode);

    @JNI
    @Override
    public native void addCertificateException(String peer, String certificate);
}
