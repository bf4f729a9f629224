package cz.dorvezo.softphone.chime.controller

internal class MeetingControllerCreateSessionConfigurationClosure(
    private val receiver: MeetingController
) : (String) -> String {
    override fun invoke(url: String): String = receiver.urlRewriter(url)
}
