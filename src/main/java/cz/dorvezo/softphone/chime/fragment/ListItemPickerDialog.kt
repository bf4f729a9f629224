/*
 * Shows the items in a RecyclerView inside an alert dialog. When the host reports another page, a
 * progress row is appended, and binding that row asks the host for the page once. The host answers
 * by calling refreshList with the whole list, which replaces the items and allows the next
 * request. setTitle must be called before the dialog is created.
 */
package cz.dorvezo.softphone.chime.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.ViewUtil

/**
 * A dialog picking one item of a paged list. The parent fragment implements [DialogInterface]: it makes and
 * binds the item views, loads the next page and gets the picked item.
 */
class ListItemPickerDialog<T> : DialogFragment() {

    interface DialogInterface<T> {
        fun isNextPageAvailable(): Boolean
        fun onRequestNextPage()
        fun getItemBinding(context: Context, parent: ViewGroup): ViewBinding
        fun onBindItemHolder(itemHolder: ListItemPickerHolder, item: T)
        fun onItemSelected(item: T)
    }

    class ListItemPickerHolder(val itemBinding: ViewBinding) : RecyclerView.ViewHolder(itemBinding.root)

    /**
     * Holds the full list received so far, not just the latest page.
     */
    private val items = mutableListOf<T>()
    private var title: String = ""
    private val adapter = Adapter()
    /**
     * Set when the progress row requests a page and cleared by refreshList, so repeated binds of
     * that row send only one request.
     */
    private var requesting = false

    /**
     * The host is the parent fragment, or the activity when there is no parent; the generic cast
     * is not checked.
     */
    @Suppress("UNCHECKED_CAST")
    private val dialogInterface: DialogInterface<T>?
        get() = (parentFragment ?: activity) as? DialogInterface<T>

    fun setTitle(title: String) {
        this.title = title
    }

    fun refreshList(list: List<T>) {
        items.clear()
        items.addAll(list)
        requesting = false
        adapter.notifyDataSetChanged()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val recycler = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ListItemPickerDialog.adapter
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(recycler)
            .setNegativeButton(R.string.cancel, null)
            .create()
            .apply { ViewUtil.setDialogShowListener(this) }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val more get() = dialogInterface?.isNextPageAvailable() == true

        /**
         * With 10 items and more pages available there are 11 rows, the last one being the
         * progress row of type 0.
         */
        override fun getItemCount() = items.size + if (more) 1 else 0

        override fun getItemViewType(position: Int) = if (position < items.size) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) ListItemPickerHolder(dialogInterface!!.getItemBinding(parent.context, parent))
            else object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is ListItemPickerHolder) {
                if (!requesting) {
                    requesting = true
                    dialogInterface?.onRequestNextPage()
                }
                return
            }
            val item = items[position]
            dialogInterface?.onBindItemHolder(holder, item)
            // Picking an item hands it to the host and closes the dialog.
            holder.itemView.setOnClickListener {
                dialogInterface?.onItemSelected(item)
                dismiss()
            }
        }
    }
}
