/*
 * Drives a thumb and its range bar from a float ValueAnimator; in any other mode it only redraws
 * the parent of a holder's item view on each frame. The animator's value becomes the bar's pin
 * value and the thumb's position, and its fraction slides the thumb's offset across the bar width.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.RangeBar
import widget.HolderOwner
import widget.ItemHolder

class ThumbAnimatorListener(
    val target: Any,
    val view: View,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Mode 0 moves the offset from 0 up to barWidth, and mode 1 moves it from barWidth down to
        // 0. With barWidth 200 and fraction 0.25 that gives 50 and 150.
        when (mode) {
            0 -> {
                val rangeBar: RangeBar = target as RangeBar
                val thumb: Thumb = view as Thumb
                // The cast needs a float animator. An int or object animator throws
                // ClassCastException here.
                rangeBar.pinValue = animation.animatedValue as Float
                val value: Float = rangeBar.pinValue
                val barWidth = rangeBar.barWidth
                val percent = animation.animatedFraction
                thumb.offset = barWidth * percent
                // toInt truncates, so a pin value of 42.7 gives position 42.
                thumb.position = value.toInt()
                thumb.invalidate()
                rangeBar.invalidate()
            }
            1 -> {
                val rangeBar: RangeBar = target as RangeBar
                val thumb: Thumb = view as Thumb
                rangeBar.pinValue = animation.animatedValue as Float
                val value: Float = rangeBar.pinValue
                val barWidth: Float = rangeBar.barWidth
                val percent: Float = animation.animatedFraction
                thumb.offset = barWidth - percent * barWidth
                thumb.position = value.toInt()
                thumb.invalidate()
                rangeBar.invalidate()
            }
            else -> {
                val owner: HolderOwner = target as HolderOwner
                ((owner.holder as ItemHolder).view.parent as View).invalidate()
            }
        }
    }
}
