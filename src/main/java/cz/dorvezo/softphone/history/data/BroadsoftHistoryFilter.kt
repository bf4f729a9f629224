/*
 * Converts call-history filters between their string keys, integer ids and enum values. Any
 * unknown string or id falls back to NONE.
 */
package cz.dorvezo.softphone.history.data

enum class BroadsoftHistoryFilter(val filter: String) {

    ALL("all"),
    PLACED("placed"),
    RECEIVED("received"),
    MISSED("missed"),
    NONE("NONE");

    companion object {
        /**
         * Scans the entries in order and compares strings exactly, so the match is case-sensitive:
         * "Missed" gives NONE, and "NONE" also gives NONE.
         */
        fun from(filter: String): BroadsoftHistoryFilter {
            for (value in entries) {
                if (value.filter == filter) return value
            }
            return NONE
        }

        fun from(filterId: Int?): BroadsoftHistoryFilter = when (filterId) {
            0 -> ALL
            1 -> PLACED
            2 -> RECEIVED
            3 -> MISSED
            else -> NONE
        }

        /**
         * Ids round-trip with from(Int?): NONE maps to 4, and from(4) gives NONE back.
         */
        fun getId(filter: BroadsoftHistoryFilter): Int = when (filter) {
            ALL -> 0
            PLACED -> 1
            RECEIVED -> 2
            MISSED -> 3
            else -> 4
        }
    }
}
