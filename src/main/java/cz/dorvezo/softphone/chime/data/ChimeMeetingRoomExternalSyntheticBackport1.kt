/*
 * Declares an empty class with no members, constructor arguments or behavior.
 */
package cz.dorvezo.softphone.chime.data

class `ChimeMeetingRoom$$ExternalSyntheticBackport1`
