/*
 * Animates the horizontal position of views when the message list switches into or out of
 * selection mode. runTransition starts a delayed 250 ms transition on the root and falls back to a
 * plain relayout if that throws. The transition records each view's bounds before and after the
 * change. For every view present in both states, except checkboxes, it runs a 0-to-1 animator that
 * moves only left and right toward the new bounds. While the animation runs, a layout listener
 * keeps any relayout from undoing it.
 */
package cz.dorvezo.softphone.message

import android.animation.Animator
import android.animation.RectEvaluator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionValues
import cz.dorvezo.ali.AndroidUtil

class SelectionModeTransition: Transition() {

    companion object {
        fun runTransition(rootView: ViewGroup) {
            try {
                TransitionManager.beginDelayedTransition(rootView,
                    SelectionModeTransition().setDuration(250))
            } catch (e: Exception) {
                // Any failure skips the animation, and the layout simply jumps to its new state.
                rootView.requestLayout()
            }
        }

        /**
         * The key is prefixed with the application id so it cannot clash with value keys set by
         * other transitions.
         */
        private val VIEW_BOUNDS = "${AndroidUtil.getApplicationId()}:SelectionModeTransition:view_bounds"
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureValues(transitionValues)
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureValues(transitionValues)
    }

    private fun captureValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        transitionValues.values[VIEW_BOUNDS] = Rect(view.left, view.top, view.right, view.bottom)
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // A view that appears or disappears has no bounds on one side, so it gets no animation.
        if (startValues == null || endValues == null)
            return null
        // Checkboxes are left to appear at their final place without sliding.
        if (endValues.view is CheckBox)
            return null

        val view = endValues.view
        val startBounds = startValues.values[VIEW_BOUNDS] as Rect
        val endBounds = endValues.values[VIEW_BOUNDS] as Rect
        val animator = ValueAnimator.ofFloat(0f, 1f)

        val listener = object: ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener, View.OnLayoutChangeListener {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                // The layout listener is active only while the animation runs and is removed again
                // on end or cancel.
                view.addOnLayoutChangeListener(this)
            }

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view.removeOnLayoutChangeListener(this)
                // Removes both this update listener and this lifecycle listener from the animator.
                animation.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
                view.removeOnLayoutChangeListener(this)
                animation.removeAllListeners()
                // After a cancel the view is left at mid-animation bounds, so a new layout puts it
                // back where its parent places it.
                view.requestLayout()
            }

            override fun onAnimationUpdate(animation: ValueAnimator) {
                onAnimatorUpdate(animation, view, startBounds, endBounds)
            }

            // A relayout to the end bounds keeps the animated horizontal bounds; any other layout aborts the animation.
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val leftRightTopBottom = Rect(left, top, right, bottom)
                if (endBounds == leftRightTopBottom) {
                    // Uses the captured animator's current fraction to set left and right again
                    // after the layout pass reset them to the end bounds.
                    onAnimatorUpdate(animator, v, startBounds, endBounds)
                }
                else {
                    animator.cancel()
                }
            }
        }
        animator.addUpdateListener(listener)
        animator.addListener(listener)
        return animator
    }

    /**
     * Interpolates every edge, e.g. start (0, 0, 100, 50) and end (40, 0, 140, 50) at fraction 0.5
     * give left 20 and right 120. Only left and right are applied; top and bottom stay as laid
     * out. Setting them directly moves the view without a layout pass.
     */
    internal fun onAnimatorUpdate(animation: ValueAnimator, view: View, startBounds: Rect, endBounds: Rect) {
        val bounds = RectEvaluator().evaluate(animation.animatedFraction, startBounds, endBounds)
        view.left = bounds.left
        view.right = bounds.right
    }
}
