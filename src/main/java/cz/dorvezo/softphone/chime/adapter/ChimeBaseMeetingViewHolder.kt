/*
 * Row holder for meeting lists that keeps its view binding for subclasses to fill.
 */
package cz.dorvezo.softphone.chime.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class ChimeBaseMeetingViewHolder(val viewBinding: ViewBinding) : RecyclerView.ViewHolder(
    viewBinding.root,
)
