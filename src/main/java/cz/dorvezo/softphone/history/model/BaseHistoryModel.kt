package cz.dorvezo.softphone.history.model

/**
 * A call history that is queried, filtered and edited.
 */
interface BaseHistoryModel : CallLogModel {
    /**
     * Reads the whole history again and replaces the listed rows.
     */
    fun reloadAllEvents()
    fun updateQueryString(s: String)
    fun deleteSelectedItems(selectedPositions: MutableList<Int>)
    fun onFilterChanged(filterId: Int)
}
