/*
 * Immutable result of a calendar events update, passed through JNI: total count, recent IDs and
 * success flag.
 */
package cz.dorvezo.softphone.chime.calendar.data

import cz.dorvezo.ali.JNI

class CalendarEventsUpdate @JNI constructor(
        @JNI val totalCount: Int,
        @JNI val recentIds: Array<String>,
        @JNI @get:JvmName("isSuccess") val success: Boolean,
)
