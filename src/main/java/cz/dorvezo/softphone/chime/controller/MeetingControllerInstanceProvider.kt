/*
 * Returns MeetingController.SINGLETON.INSTANCE on every call, as a function value.
 */
package cz.dorvezo.softphone.chime.controller

internal object MeetingControllerInstanceProvider : () -> MeetingController {
    override fun invoke(): MeetingController = MeetingController.SINGLETON.INSTANCE
}
