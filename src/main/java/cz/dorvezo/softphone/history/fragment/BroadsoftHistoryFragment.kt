/*
 * Wires the server call-log view to its presenter and reloads every event on a swipe refresh. The
 * presenter is built first because the view takes its model. The filter button comes from the
 * hosting activity, so it is null without an activity or without that button. The fragment
 * registers itself as the view's listener on creation and unregisters before the view is
 * destroyed.
 */
package cz.dorvezo.softphone.history.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.history.mvxview.BroadsoftHistoryFragmentViewMvx
import cz.dorvezo.softphone.history.mvxview.BroadsoftHistoryFragmentViewMvxImpl
import cz.dorvezo.softphone.history.mvxview.BroadsoftHistoryFragmentViewPresenter

/**
 * The history tab on the Broadsoft XSI call logs; pulled down to reload them.
 */
class BroadsoftHistoryFragment : BaseHistoryFragment(), BroadsoftHistoryFragmentViewMvx.Listener {

    private lateinit var viewMvx: BroadsoftHistoryFragmentViewMvxImpl
    private lateinit var presenter: BroadsoftHistoryFragmentViewPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        presenter = BroadsoftHistoryFragmentViewPresenter(viewLifecycleOwner)
        val filterView = activity?.findViewById<TextView>(R.id.button_history_filter)
        viewMvx = BroadsoftHistoryFragmentViewMvxImpl(inflater, container, filterView, presenter.getModel())
        viewMvx.registerListener(this)
        setBaseView(viewMvx)
        setBaseViewPresenter(presenter)
        return viewMvx.rootView
    }

    override fun onDestroyView() {
        viewMvx.unregisterListener(this)
        super.onDestroyView()
    }

    override fun onSwipeRefresh() {
        presenter.reloadAllEvents()
    }
}
