// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

public enum RegistrationState {
    None("Not registered"),
    NotRegistered("Not registered"),
    Registering("Registering"),
    Registered("Registered"),
    Unregistering("Unregistering"),
    Error("Registration error");

    private final String mLabel;

    RegistrationState(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
