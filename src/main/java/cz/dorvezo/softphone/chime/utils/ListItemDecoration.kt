package cz.dorvezo.softphone.chime.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Vertical spacing of list items: [topMargin] above every item but the first, [topSpace] above every item. */
class ListItemDecoration(private val topMargin: Int = 0, private val topSpace: Int = 0) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // getChildAdapterPosition gives NO_POSITION (-1) for a view no longer in the adapter, and
        // such a view counts as not first.
        val first = parent.getChildAdapterPosition(view) == 0
        // Example: topSpace 4 and topMargin 8 give 4 px above the first item and 12 px above every
        // other item.
        outRect.set(0, topSpace + if (first) 0 else topMargin, 0, 0)
    }
}
