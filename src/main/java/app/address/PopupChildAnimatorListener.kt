package app.address

import android.animation.Animator
import android.view.View
import android.widget.PopupWindow

/**
 * Listens to one child's slide-out in a popup: once it has slid out, the child is hidden, so it
 * stays out of sight until the next slide-in shows it again.
 */
class PopupChildAnimatorListener(private val popup: PopupWindow, private val child: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        child.visibility = View.INVISIBLE
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
