package jp.gr.java_conf.soboku.batterymeter.ui.view.flipdigit;

import android.view.animation.DecelerateInterpolator;

/**
 * End actions of one flip of a CountDownDigit. Kind 0 runs when the upper front half has folded
 * away: the front takes the new digit and its lower half falls into place. Kind 1 runs when the
 * lower half has landed: the back lower half takes the digit and the next flip starts, until the
 * target is shown.
 */
public final class FlipEndAction implements Runnable {
    public final CountDownDigit digit;
    public final int kind;

    public FlipEndAction(CountDownDigit countDownDigit, int kind) {
        this.digit = countDownDigit;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CountDownDigit d = this.digit;
        CharSequence text = d.backUpperText.getText();
        int color = d.backUpperText.getCurrentTextColor();
        if (this.kind == 0) {
            d.frontUpperText.setText(text);
            d.frontUpperText.setTextColor(color);
            d.frontUpper.setRotationX(0.0F);
            d.frontLowerText.setText(text);
            d.frontLowerText.setTextColor(color);
            d.frontLower.setRotationX(90.0F);
            d.frontLower.animate()
                    .setDuration(d.currentDuration)
                    .rotationX(0.0F)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new FlipEndAction(d, 1))
                    .start();
        } else {
            d.backLowerText.setText(text);
            d.backLowerText.setTextColor(color);
            d.animateDigit();
        }
    }
}
