/*
 * Sends outgoing typing notifications for conversations and gathers incoming ones into a LiveData.
 * sendComposingMessage looks up the stream and reuses an active inbound composing info for it, or
 * builds a new one for the default account. It skips a repeat of the same state for a stream
 * within one second. onComposingInfoChanged rebuilds the typing status from all active inbound
 * infos and notifies observers.
 */
package cz.dorvezo.softphone.message.handler;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.ComposingInfo;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.InboundComposingInfo;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.util.InternalLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of composing info across various messaging conversations
 * and exposes them through mTypingStatus
 */

public class ComposingInfoHandler {
    /**
     * Created with an initial value, which onComposingInfoChanged changes in place instead of
     * replacing.
     */
    private final InternalLiveData<TypingStatusInfo> mTypingStatus = new InternalLiveData<>(new TypingStatusInfo());
    /**
     * Bound to the looper of the thread that builds this object; the delayed removals run there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Stream key to the last active flag sent, kept for one second.
     */
    private Map<String, Boolean> mRecentMessages = new HashMap<>();

    public LiveData<TypingStatusInfo> getTypingStatus() {
        return mTypingStatus;
    }

    public synchronized void sendComposingMessage(String streamKey, boolean isActive) {
        // Sending true twice within a second sends once; true and then false sends both.
        if (streamKey == null || mRecentMessages.containsKey(streamKey) && mRecentMessages.get(streamKey) == isActive) {
            return;
        }
        StreamQuery query = new StreamQuery();
        query.withStreamKeys = new String[]{streamKey};
        StreamFetchResult result = Instance.Events.fetch(query);
        // An unknown stream key sends nothing and is not recorded.
        if (result == null || result.streams.length == 0) return;
        EventStream stream = result.streams[0];
        ComposingInfo composingInfo = fetchComposingInfo(stream);
        if (composingInfo == null) {
            composingInfo = new ComposingInfo(stream, Instance.Registration.getDefaultAccountId());
        }
        composingInfo.active = isActive;
        Instance.Events.sendComposingInfo(composingInfo);
        mRecentMessages.put(streamKey, isActive);
        // After 1000 ms the key is dropped, so the same state can be sent again.
        mHandler.postDelayed(() -> mRecentMessages.remove(streamKey), 1000L);
    }

    public void onComposingInfoChanged() {
        // Reset first so streams no longer in the active list do not keep an old typing flag.
        mTypingStatus.getValue().reset();
        InboundComposingInfo[] composingInfos = Instance.Events.getActiveComposingInfos();
        for (ComposingInfo composingInfo : composingInfos) {
            mTypingStatus.getValue().setTyping(composingInfo.stream.key, composingInfo.active);
        }
        mTypingStatus.notifyObservers();
        // Runs after notifyObservers, so the notified value still holds every entry set in this
        // pass.
        mTypingStatus.getValue().clearInactive();
    }

    @Nullable
    private ComposingInfo fetchComposingInfo(EventStream stream) {
        InboundComposingInfo[] activeComposingInfos = Instance.Events.getActiveComposingInfos();
        if (activeComposingInfos.length > 0) {
            for (ComposingInfo composingInfo : activeComposingInfos) {
                if (composingInfo.stream.equals(stream)) {
                    return composingInfo;
                }
            }
        }
        return null;
    }
}
