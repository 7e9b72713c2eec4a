/*
 * Shows one digit on four panels, front and back upper and lower halves, each holding a text view,
 * and changes it by rotating the front upper panel down. setDigit stores the target text and
 * colour, picks a mode, then calls animateDigit. animateDigit writes the next value onto the back
 * upper text and starts the rotation, handing completion to FlipEndAction. setAllTexts sets every
 * panel at once without animating.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.flipdigit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.soboku.batterymeter.R;

/**
 * A view that displays a single digit for flip down
 *
 */
public final class CountDownDigit extends FrameLayout {

    /**
     * 300 ms, used for a single flip when the digit changes by at most one in the same colour.
     */
    private static final long FAST_DURATION = 300L;
    /**
     * 125 ms, used for each flip in stepping mode.
     */
    private static final long SLOW_DURATION = 125L;
    /**
     * As a measure spec, 0 is UNSPECIFIED mode with size 0, so each text view measures to its
     * natural size.
     */
    public static final int ZERO = 0;

    /**
     * Rotates the front upper panel to -90 degrees about its X axis, accelerating over
     * currentDuration; the caller must call start().
     */
    private ViewPropertyAnimator getAnimator() {
        ViewPropertyAnimator animator = this.frontUpper.animate()
                .setDuration(this.currentDuration)
                .rotationX(-90.0F)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new FlipEndAction(this, 0));
        Intrinsics.checkNotNullExpressionValue(animator, "frontUpper.animate().set…own()\n\t\t\t\t\t}.start()\n\t\t\t}");

        return animator;
    }

    /**
     * Returns the back upper digit minus one, wrapping: "3" gives "2" and "0" gives "9";
     * non-numeric text throws NumberFormatException.
     */
    private String getNextDigit() {
        String text = this.backUpperText.getText().toString();

        int i = Integer.parseInt(text, 10);
        --i;
        return i < 0 ? String.valueOf(9) : String.valueOf(i);

    }

    public final long fastDuration = FAST_DURATION;
    public final long slowDuration = SLOW_DURATION;

    /**
     * Returns without animating when the back upper text already shows newText in digitColor.
     * Going from back "5" to "4" in the same colour is one fast flip; "5" to "2", or any colour
     * change, steps down one digit per flip at the slow duration.
     */
    public void setDigit(String newText, int digitColor) {
        Intrinsics.checkNotNullParameter(newText, "newText");

        this.targetText = newText;
        this.targetColor = digitColor;
        TextView backText = this.backUpperText;
        if (!Intrinsics.areEqual(backText.getText(), this.targetText) || backText.getCurrentTextColor() != this.targetColor) {
            View frontUpper = this.frontUpper;
            frontUpper.clearAnimation();
            View frontLower = this.frontLower;
            frontLower.clearAnimation();

            // Both panels take their pivots from frontUpper's layout bounds; pivot X is right
            // minus half the width, so left 0 and right 100 give 50.
            frontUpper.setPivotY((float) frontUpper.getBottom());
            frontLower.setPivotY((float) frontUpper.getTop());
            frontUpper.setPivotX((float) frontUpper.getRight() - (frontUpper.getRight() - frontUpper.getLeft()) / 2);
            frontLower.setPivotX((float) frontUpper.getRight() - (frontUpper.getRight() - frontUpper.getLeft()) / 2);

            String backText2 = backText.getText().toString();
            int i = Integer.parseInt(backText2, 10);

            if (Math.abs(i - Integer.parseInt(newText, 10)) <= 1 && backText.getCurrentTextColor() == this.targetColor) {
                this.stepping = false;
                this.currentDuration = this.fastDuration;
            } else {
                this.stepping = true;
                this.currentDuration = this.slowDuration;
            }

            animateDigit();
        }
    }

    public void animateDigit() {
        TextView backUpperText = this.backUpperText;
        // Each call makes at most one step, so reaching the target in stepping mode takes repeated
        // calls.
        if (!Intrinsics.areEqual(backUpperText.getText(), this.targetText) || backUpperText.getCurrentTextColor() != this.targetColor) {
            if (this.stepping) {
                backUpperText.setText(this.getNextDigit());
                // The colour switches only when stepping wraps to 9, so a colour-only change from
                // "5" passes through 4, 3, 2, 1 and 0 first.
                if (Intrinsics.areEqual(backUpperText.getText(), "9")) {
                    backUpperText.setTextColor(this.targetColor);
                }
            } else {
                backUpperText.setText(this.targetText);
            }

            this.getAnimator().start();
        }
    }

    /**
     * Clears running flips and writes the text and colour to all four views at once; targetText
     * and targetColor are not updated.
     */
    public void setAllTexts(String newText, int digitColor) {
        Intrinsics.checkNotNullParameter(newText, "newText");

        this.frontUpper.clearAnimation();
        this.frontLower.clearAnimation();

        TextView[] textViews = new TextView[]{this.frontUpperText, this.frontLowerText, this.backUpperText, this.backLowerText};

        for (TextView view : textViews) {
            view.setText(newText);
            view.setTextColor(digitColor);

        }

    }

    public CountDownDigit(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNull(context);
        // Starts in fast mode with target "0"; targetColor stays 0 until setDigit.
        this.currentDuration = this.fastDuration;
        this.targetText = "0";

        // Each of the eight views looked up below must exist in this layout, or
        // checkNotNullExpressionValue throws.
        inflate(context, R.layout.count_down_digit, this);
        View findViewById = this.findViewById(R.id.frontUpper);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.frontUpper)");
        this.frontUpper = (FrameLayout) findViewById;
        findViewById = this.findViewById(R.id.frontLower);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.frontLower)");
        this.frontLower = (FrameLayout) findViewById;
        findViewById = this.findViewById(R.id.backUpper);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.backUpper)");
        this.backUpper = (FrameLayout) findViewById;
        findViewById = this.findViewById(R.id.backLower);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.backLower)");
        this.backLower = (FrameLayout) findViewById;
        findViewById = this.findViewById(R.id.frontUpperText);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.frontUpperText)");
        this.frontUpperText = (AlignedTextView) findViewById;
        findViewById = this.findViewById(R.id.frontLowerText);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.frontLowerText)");
        this.frontLowerText = (AlignedTextView) findViewById;
        findViewById = this.findViewById(R.id.backUpperText);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.backUpperText)");
        this.backUpperText = (AlignedTextView) findViewById;
        findViewById = this.findViewById(R.id.backLowerText);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.backLowerText)");
        this.backLowerText = (AlignedTextView) findViewById;

        AlignedTextView[] textViews = new AlignedTextView[]{this.frontUpperText,
                this.frontLowerText,
                this.backUpperText,
                this.backLowerText};

        for (AlignedTextView view : textViews) {
            view.measure(ZERO, ZERO);
        }

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownDigit, 0, 0);
            Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr…wnDigit, defStyleAttr, 0)");
            // Index 1 is the upper-half background and index 0 the lower-half one. Each Drawable
            // instance is shared by the front and back panel of its half, and an absent attribute
            // yields null, which clears that background.
            Drawable upperViewDrawable = typedArray.getDrawable(1);
            Drawable lowerViewDrawable = typedArray.getDrawable(0);
            this.frontUpper.setBackground(upperViewDrawable);
            this.backUpper.setBackground(upperViewDrawable);
            this.frontLower.setBackground(lowerViewDrawable);
            this.backLower.setBackground(lowerViewDrawable);
            typedArray.recycle();
        }

    }

    public final FrameLayout frontUpper;
    public final FrameLayout frontLower;
    public final FrameLayout backUpper;
    public final FrameLayout backLower;
    public final AlignedTextView frontUpperText;
    public final AlignedTextView frontLowerText;
    public final AlignedTextView backUpperText;
    public final AlignedTextView backLowerText;
    /**
     * True while moving towards targetText one digit per flip; false for a single direct flip.
     */
    public boolean stepping;
    public long currentDuration;
    public String targetText;
    public int targetColor;
}
