package cz.dorvezo.softphone.telecom;

/**
 * The app's telecom connection service: the SDK's, which keeps the running instance for the call screen.
 */
public class ConnectionService extends cz.dorvezo.libsoftphone.telecom.ConnectionService {
}
