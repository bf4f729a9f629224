/*
 * Function value that rewrites each URL by delegating to the controller's urlRewriter.
 */
package cz.dorvezo.softphone.chime.controller

internal class SessionUrlRewriter(
    private val receiver: MeetingController
) : (String) -> String {
    override fun invoke(url: String): String = receiver.urlRewriter(url)
}
