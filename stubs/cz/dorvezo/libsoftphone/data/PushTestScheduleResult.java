// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

public enum PushTestScheduleResult {
    Success,
    NotRegistered,
    Failed
}
