/*
 * Holds a single process-wide wake lock that keeps the screen on, dimmed, during a meeting,
 * exposed through a lazily created shared instance.
 */
package cz.dorvezo.softphone.chime.utils

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.PowerManager
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log

@SuppressLint("StaticFieldLeak")
class ChimeMeetingSensorsListener private constructor(): MeetingSensorsInterface, SensorEventListener {

    private val powerManager: PowerManager = AndroidUtil.getApplicationContext().getSystemService(Context.POWER_SERVICE) as PowerManager

    private var meetingScreenLock: PowerManager.WakeLock? = null

    /**
     * The lock wakes the screen when acquired and keeps it on briefly after release; if it cannot
     * be created it stays null, and acquiring and releasing then do nothing.
     */
    init {
        meetingScreenLock = try {
            powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK or
                        PowerManager.ACQUIRE_CAUSES_WAKEUP or
                        PowerManager.ON_AFTER_RELEASE,
                "chime:screen"
            )
        } catch (t: Throwable) {
            LOG.warning("Failed to obtain screen lock")
            null
        }
    }

    /**
     * The isHeld checks keep repeated calls from stacking acquisitions or releasing a lock that is
     * not held; acquire has no timeout, so the lock is kept until releaseScreenLock.
     */
    override fun acquireScreenLock() {
        if (meetingScreenLock?.isHeld == false) {
            meetingScreenLock?.acquire()
        }
    }

    override fun releaseScreenLock() {
        if (meetingScreenLock?.isHeld == true) {
            meetingScreenLock?.release()
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        TODO("Not yet implemented")
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        TODO("Not yet implemented")
    }

    companion object {
        val LOG = Log(ChimeMeetingSensorsListener::class.java)
        val instance: MeetingSensorsInterface by lazy {
            SINGLETON.INSTANCE
        }
    }

    private object SINGLETON {
        val INSTANCE = ChimeMeetingSensorsListener()
    }
}
