package cz.dorvezo.softphone.telecom;

/**
 * The app's telecom connection service: the SDK's, with the running instance kept for the call screen.
 */
public class ConnectionService extends cz.dorvezo.libsoftphone.telecom.ConnectionService {

    private static ConnectionService sInstance;

    public static ConnectionService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        super.onDestroy();
    }
}
