/*
 * Lets meeting code ask its host to acquire or release a screen lock.
 */
package cz.dorvezo.softphone.chime.utils

interface MeetingSensorsInterface {
    fun acquireScreenLock()
    fun releaseScreenLock()
}
