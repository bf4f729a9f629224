/*
 * Names two layout modes, gallery and speaker, as plain enum constants.
 */
package cz.dorvezo.softphone.chime.utils

enum class ViewType {
    GALLERY_VIEW,
    SPEAKER_VIEW,
}
