/*
 * Converts event-history filters between string keys, integer ids and enum values, offering
 * RECORDED instead of placed and received. Unknown input falls back to NONE.
 */
package cz.dorvezo.softphone.history.data

enum class EventHistoryFilter(val filter: String) {

    ALL("all"),
    MISSED("missed"),
    RECORDED("recorded"),
    NONE("NONE");

    companion object {
        fun from(filter: String): EventHistoryFilter {
            for (value in entries) {
                if (value.filter == filter) return value
            }
            return NONE
        }

        /**
         * A null id gives NONE, and so does 3, which is the id getId returns for NONE.
         */
        fun from(filterId: Int?): EventHistoryFilter =
            when (filterId) {
                0 -> ALL
                1 -> MISSED
                2 -> RECORDED
                else -> NONE
            }

        fun getId(filter: EventHistoryFilter): Int = when (filter) {
            ALL -> 0
            MISSED -> 1
            RECORDED -> 2
            else -> 3
        }
    }
}
