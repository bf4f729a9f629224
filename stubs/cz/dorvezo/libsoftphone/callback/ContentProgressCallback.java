// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;

/** Told how the transfer of a message attachment progresses. */
public interface ContentProgressCallback {
    void onContentProgress(AttachmentProgressInfo info);
}
