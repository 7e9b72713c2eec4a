/*
 * Auto-repeat for a held button: the view stored on touch down is both what the repeating runnable
 * clicks and where it posts itself again, so clearing that view ends the chain.
 */
package touch

import android.view.MotionEvent
import android.view.View

/**
 * Clicks the wrapped listener on touch down, then again every 100 ms after a 400 ms hold, until
 * the touch ends.
 */
class RepeatTouchListener(private val clickListener: View.OnClickListener) : View.OnTouchListener {
    private var view: View? = null
    private val repeat = object : Runnable {
        override fun run() {
            view?.let {
                clickListener.onClick(it)
                it.postDelayed(this, 100)
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                view = v
                v.isPressed = true
                clickListener.onClick(v)
                v.postDelayed(repeat, 400)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Removing the queued repeat and nulling view together stop the loop. Because
                // onTouch returns true, the view's own click handling never fires as well.
                v.removeCallbacks(repeat)
                v.isPressed = false
                view = null
            }
        }
        return true
    }
}
