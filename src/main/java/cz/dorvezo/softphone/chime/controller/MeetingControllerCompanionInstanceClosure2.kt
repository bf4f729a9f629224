package cz.dorvezo.softphone.chime.controller

internal object MeetingControllerCompanionInstanceClosure2 : () -> MeetingController {
    override fun invoke(): MeetingController = MeetingController.SINGLETON.INSTANCE
}
