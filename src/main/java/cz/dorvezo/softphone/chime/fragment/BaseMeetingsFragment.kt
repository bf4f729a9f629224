/*
 * Shared base for the paged meeting lists. Subclasses supply the items, next-page loading and an
 * error string, and push results back through onRefreshed. Taps in the view come back here and go
 * either to loadNextPage or to the parent's onJoinMeeting.
 */
package cz.dorvezo.softphone.chime.fragment

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.ViewMvx
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.softphone.chime.mvxview.BaseMeetingsFragmentViewMvx

/** A paged list of the meetings tab (rooms, history, recordings) whose items can be joined. */
abstract class BaseMeetingsFragment<T> : HomeFragment(), BaseMeetingsFragmentViewMvx.Listener, ClientFragment<MeetingActionInterface> {

    protected var baseView: ViewMvx? = null

    override fun getParentInterface(): MeetingActionInterface? =
        getParentInterface(MeetingActionInterface::class.java, this as Fragment)

    abstract fun getItems(): List<T>

    abstract fun loadNextPage()

    @StringRes
    abstract fun getErrorRes(): Int

    override fun onLoadNextPage() = loadNextPage()

    override fun onJoinMeetingClicked(meetingId: Long) {
        getParentInterface()?.onJoinMeeting(meetingId)
    }

    /**
     * The safe cast checks only the view's class and not its item type, and a view of any other
     * class is skipped without a message.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun onRefreshed(items: Collection<T>, nextPageAvailable: Boolean) {
        (baseView as? BaseMeetingsFragmentViewMvx<T>)?.onRefreshed(items, nextPageAvailable)
    }

    /**
     * Shows the given error, or the subclass's error string when it is null or empty. It then
     * re-shows the current items with no next page, so paging stops.
     */
    protected fun handleFailure(error: String?) {
        if (error.isNullOrEmpty()) AndroidUtil.toast(true, getErrorRes()) else AndroidUtil.toast(true, error)
        onRefreshed(getItems(), false)
    }
}
