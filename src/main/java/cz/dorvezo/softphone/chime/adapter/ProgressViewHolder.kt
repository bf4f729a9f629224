/*
 * Holds a progress row for the binding and adds nothing of its own to ChimeBaseMeetingViewHolder.
 */
package cz.dorvezo.softphone.chime.adapter

import cz.dorvezo.gui.softphone.databinding.ChimeItemProgressBinding

class ProgressViewHolder(binding: ChimeItemProgressBinding) : ChimeBaseMeetingViewHolder(binding)
