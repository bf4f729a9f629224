/*
 * Wraps a chat message list that only package code can construct and change through getInternal;
 * getStates gives callers a read-only view of the same list.
 */
package cz.dorvezo.softphone.chime.controller;

import cz.dorvezo.softphone.chime.data.ChimeChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessages {
    private List<ChimeChatMessage> mList = new ArrayList<>();

    ChatMessages() {
    }

    List<ChimeChatMessage> getInternal() {
        return mList;
    }

    public List<ChimeChatMessage> getStates() {
        return Collections.unmodifiableList(mList);
    }
}
