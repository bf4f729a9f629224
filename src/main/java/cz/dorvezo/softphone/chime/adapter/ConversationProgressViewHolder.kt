/*
 * Holds a conversation-list row for the given view and adds nothing of its own to
 * ChimeConversationHolder.
 */
package cz.dorvezo.softphone.chime.adapter

import android.view.View

class ConversationProgressViewHolder(view: View) : ChimeConversationHolder(view)
