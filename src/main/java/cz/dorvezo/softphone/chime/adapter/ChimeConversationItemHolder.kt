/*
 * Message row holder exposing its binding so the adapter can fill the views.
 */
package cz.dorvezo.softphone.chime.adapter

import cz.dorvezo.gui.softphone.databinding.ChimeConversationItemBinding

class ChimeConversationItemHolder(val conversationItemBinding: ChimeConversationItemBinding) :
    ChimeConversationHolder(conversationItemBinding.root)
