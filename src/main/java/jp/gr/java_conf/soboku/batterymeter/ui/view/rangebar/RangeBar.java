/*
 * Draws a horizontal bar of evenly spaced ticks with one or two draggable pins, and reports which
 * ticks the pins sit on. Each pin is held twice: as a tick index, which callers and the listener
 * see, and as a pixel x, which is drawn and dragged. pinToPixel and pixelToPin convert between the
 * two across a bar inset 16dp from each padding edge. setPinValues only marks the pins dirty until
 * the next draw, while a drag moves the pixel freely and snaps it back to its tick on release.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.gr.java_conf.soboku.batterymeter.R;

/**
 * A bar with two pins on ticks from minValue to maxValue, unit apart. A drag moves the nearest pin;
 * with rb_rangeBar false only the right pin is shown and moved.
 */
public class RangeBar extends View {

    /** Told the pin indices; fromUser is false when the owner set the pins. */
    public interface OnRangeBarChangeListener {
        /**
         * rightPinX is the pixel x of the right pin's tick, not of the finger.
         */
        void update(int leftIndex, int rightIndex, float rightPinX, boolean fromUser);
    }

    /** The text shown above a pin for its value. */
    public interface PinTextFormatter {
        String getText(float value);
    }

    public float minValue;
    public float maxValue;
    public float unit;
    // Set when the indices changed by value and the pins still have to be placed
    public boolean isDirty;
    public int leftIndex;
    public int rightIndex;
    public OnRangeBarChangeListener listener;

    private final boolean rangeBar;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawTicks = true;
    private PinTextFormatter formatter;
    private int leftBarColor = Color.GRAY;
    private int connectingLineColor = Color.DKGRAY;
    private int rightBarColor = Color.GRAY;
    private float leftPinX;
    private float rightPinX;
    // The pin being dragged: 0 none, 1 left, 2 right
    private int dragging;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        minValue = a.getFloat(R.styleable.RangeBar_rb_tickStart, 0f);
        maxValue = a.getFloat(R.styleable.RangeBar_rb_tickEnd, 100f);
        unit = a.getFloat(R.styleable.RangeBar_rb_tickInterval, 1f);
        rangeBar = a.getBoolean(R.styleable.RangeBar_rb_rangeBar, true);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        rightIndex = tickCount() - 1;
    }

    /**
     * Both ends are counted: 0 to 100 in steps of 5 gives round(20) + 1 = 21, and the rounding
     * absorbs float error such as 19.999. There must be at least two ticks, since pinToPixel and
     * pixelToPin divide by tickCount() - 1.
     */
    private int tickCount() {
        return Math.round((maxValue - minValue) / unit) + 1;
    }

    private float barLeft() {
        return getPaddingLeft() + 16 * density;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    /**
     * Linear from barLeft at index 0 to barRight at the last tick: with a 400px width, density 1,
     * no padding and 21 ticks, index 10 gives 16 + 10 * 368 / 20 = 200.
     */
    public float pinToPixel(int index) {
        return barLeft() + index * (barRight() - barLeft()) / (tickCount() - 1);
    }

    /**
     * Inverse of pinToPixel, rounded to the nearest tick and clamped to the ends: in the same
     * layout x = 210 gives round(194 * 20 / 368) = round(10.54) = 11, because tick 11 at 218.4 is
     * nearer than tick 10 at 200.
     */
    private int pixelToPin(float x) {
        int index = Math.round((x - barLeft()) * (tickCount() - 1) / (barRight() - barLeft()));
        return Math.max(0, Math.min(tickCount() - 1, index));
    }

    public void setDrawTicks(boolean drawTicks) {
        this.drawTicks = drawTicks;
        invalidate();
    }

    public void setPinTextFormatter(PinTextFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setLeftBarColor(int color) {
        leftBarColor = color;
        invalidate();
    }

    public void setConnectingLineColor(int color) {
        connectingLineColor = color;
        invalidate();
    }

    public void setRightBarColor(int color) {
        rightBarColor = color;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the pins by value; they are placed when next drawn. */
    public void setPinValues(int left, int right) {
        // Values map to indices by the same step: left 20 with minValue 0 and unit 5 gives index
        // 4. Pixels wait for onDraw because the width that pinToPixel uses may still be zero
        // before layout; the listener is not called from here.
        leftIndex = Math.round((left - minValue) / unit);
        rightIndex = Math.round((right - minValue) / unit);
        isDirty = true;
        invalidate();
    }

    /** Places the pins at their indices. */
    public void refreshPins() {
        leftPinX = pinToPixel(leftIndex);
        rightPinX = pinToPixel(rightIndex);
        isDirty = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pixel positions depend on the width, so a resize derives them again from the indices.
        refreshPins();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isDirty) {
            refreshPins();
        }
        float y = getHeight() - getPaddingBottom() - 16 * density;
        paint.setStrokeWidth(4 * density);
        paint.setColor(leftBarColor);
        // Three segments are drawn: bar start to the left pin, between the pins, and the right pin
        // to the bar end. With rangeBar false the left pin stays at index 0, so the first segment
        // has zero length.
        canvas.drawLine(barLeft(), y, leftPinX, y, paint);
        paint.setColor(connectingLineColor);
        canvas.drawLine(leftPinX, y, rightPinX, y, paint);
        paint.setColor(rightBarColor);
        canvas.drawLine(rightPinX, y, barRight(), y, paint);
        paint.setColor(connectingLineColor);
        if (drawTicks) {
            for (int i = 0; i < tickCount(); i++) {
                canvas.drawCircle(pinToPixel(i), y, 2 * density, paint);
            }
        }
        if (rangeBar) {
            drawPin(canvas, leftPinX, y, leftIndex);
        }
        drawPin(canvas, rightPinX, y, rightIndex);
    }

    private void drawPin(Canvas canvas, float x, float y, int index) {
        canvas.drawCircle(x, y, 8 * density, paint);
        if (formatter != null) {
            // The label value is rebuilt from the index: index 4 with minValue 0 and unit 5 asks
            // the formatter for 20.
            canvas.drawText(formatter.getText(minValue + index * unit), x, y - 16 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie the pin on the side of the touch is taken, so stacked pins can part
                float toLeft = Math.abs(x - leftPinX);
                float toRight = Math.abs(x - rightPinX);
                // With both pins stacked at x = 200, a touch at 190 takes the left pin and a touch
                // at 210 takes the right one. Without rangeBar, only the right pin is ever
                // dragged.
                dragging = rangeBar && (toLeft < toRight || (toLeft == toRight && x < leftPinX)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                movePin(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePin(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The dragged pin snaps to its tick
                dragging = 0;
                // The pixel x is reset from the index the drag last reported, so the pin snaps to
                // that tick.
                refreshPins();
                invalidate();
                return true;
        }
        return false;
    }

    private void movePin(float x) {
        if (dragging == 1) {
            // Each pin is clamped between its bar end and the other pin, so the pins can meet but
            // never cross.
            leftPinX = Math.max(barLeft(), Math.min(x, rightPinX));
        } else {
            rightPinX = Math.max(leftPinX, Math.min(x, barRight()));
        }
        int left = pixelToPin(leftPinX);
        int right = pixelToPin(rightPinX);
        // The listener hears only index changes, not every pixel moved, and gets the right pin's
        // tick x rather than the finger x.
        if (left != leftIndex || right != rightIndex) {
            leftIndex = left;
            rightIndex = right;
            if (listener != null) {
                listener.update(leftIndex, rightIndex, pinToPixel(rightIndex), true);
            }
        }
        invalidate();
    }
}
