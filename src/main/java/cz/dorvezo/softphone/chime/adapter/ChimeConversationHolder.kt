/*
 * Common holder type for both message rows and progress rows.
 */
package cz.dorvezo.softphone.chime.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class ChimeConversationHolder(view: View) : RecyclerView.ViewHolder(view)
