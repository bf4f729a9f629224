// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.contacts;

public enum LoginState {
    LoggedOut,
    LoggingIn,
    LoggedIn
}
