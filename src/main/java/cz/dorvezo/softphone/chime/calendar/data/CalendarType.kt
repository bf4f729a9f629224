/*
 * Calendar provider kinds with their string values, passed through JNI.
 */
package cz.dorvezo.softphone.chime.calendar.data

import cz.dorvezo.ali.JNI

@JNI
enum class CalendarType(@JNI val value: String) {
	GOOGLE("google"),
	OFFICE_365("office365"),
	NONE("none");

	companion object {
		/**
		 * Matching is exact and case-sensitive, so "Google" or any unknown string yields NONE.
		 */
		public fun from(typeString: String): CalendarType {
			CalendarType.values().forEach {
				if (it.value == typeString) {
					return it
				}
			}
			return NONE
		}
	}
}
