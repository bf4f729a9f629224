/*
 * Supplies a BlurMaskApplier, built from the app context and the current frame size, as the
 * applier for the inherited segmentation pipeline, which calls this again each time it rebuilds
 * its applier.
 */
package cz.dorvezo.softphone.chime.controller.camera.processors

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.softphone.chime.controller.camera.appliers.BlurMaskApplier
import cz.dorvezo.softphone.chime.controller.camera.appliers.RenderScriptMaskApplier

class BackgroundBlurProcessor : RenderScriptSegmenterProcessor() {

    private val LOG = Log(BackgroundBlurProcessor::class.java)

    override fun createApplier(): RenderScriptMaskApplier {
        return BlurMaskApplier(
            AndroidUtil.getContext(),
            frameSize
        )
    }

}
