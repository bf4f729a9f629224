/*
 * Hosts the Chime fragment's bottom navigation and its fragment container, forwarding each
 * navigation selection to every registered listener by item id. The container is shown when a
 * child view is added and hidden when one is removed. Registering a listener immediately replays a
 * selection of the home item. Checked navigation items get a drawable background and all other
 * items a transparent one.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeFragmentBinding

class ChimeFragmentViewMvxImpl(inflater: LayoutInflater, container: ViewGroup?) :
    ChimeBaseFragmentViewMvxImp<ChimeFragmentViewMvx.Listener>(ChimeFragmentBinding.inflate(inflater, container, false)),
    ChimeFragmentViewMvx,
    ViewGroup.OnHierarchyChangeListener {

    /**
     * The base class holds a generic binding; the cast is needed to reach this layout's views.
     */
    private val chimeFragmentBinding = viewBinding as ChimeFragmentBinding

    init {
        chimeFragmentBinding.navigationView.apply {
            setOnNavigationItemSelectedListener { item ->
                onNavigationItemChanged(item.itemId)
            }
            itemBackground = this@ChimeFragmentViewMvxImpl.getItemBackground()
        }

        chimeFragmentBinding.fragmentView.setOnHierarchyChangeListener(this)
    }

    override fun registerListener(listener: ChimeFragmentViewMvx.Listener?) {
        super.registerListener(listener)

        // Sends R.id.home to every registered listener, not only the new one, so each listener
        // starts with an initial screen.
        onNavigationItemChanged(R.id.home)
    }

    override fun onChildViewAdded(parent: View?, child: View?) {
        chimeFragmentBinding.fragmentView.visibility = View.VISIBLE
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        // Any removal hides the container, however many children remain.
        chimeFragmentBinding.fragmentView.visibility = View.GONE
    }

    private fun onNavigationItemChanged(id: Int): Boolean {
        listeners.forEach {
            it.onNavigationItemSelected(id)
        }

        // Returning true tells the navigation view to mark the item as selected.
        return true
    }

    private fun getItemBackground(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_checked),
            AppCompatResources.getDrawable(context, R.drawable.ic_chime_home_item_bg)
        )
        // States are matched in the order they were added, and an empty state set matches
        // anything, so it must come last or the checked background would never show.
        addState(
            intArrayOf(),
            ColorDrawable(Color.TRANSPARENT)
        )
    }
}
