/*
 * Renders the meter as ten arc segments drawn into a bitmap the size of the meter background. One
 * segment per started ten percent takes a colour picked from the status and level thresholds, and
 * the rest take the base colour. Arc bounds are scaled by getMScale, and onFinishInflate must run
 * before flipMeter so the text container is set.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.soboku.batterymeter.R;

import app.ui.meter.MeterView;

public final class ArcMeterView extends MeterView {

    /**
     * The unscaled bounds 28,-32 to 100,40 put the arc centre at (64, 4), near the top edge of the
     * bitmap.
     */
    public final float arcLeft = this.getMScale() * 28.0F;

    public final float arcRight = this.getMScale() * 100.0F;

    public final float arcTop = this.getMScale() * -32.0F;

    public final float arcBottom = this.getMScale() * 40.0F;
    public RelativeLayout textContainer;

    @Override
    public final void flipMeter(boolean flip) {
        super.flipMeter(flip);

        // Null means onFinishInflate has not run yet, and the access then throws.
        RelativeLayout container = this.textContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContainer");
            throw null;
        } else {
            // Flipped puts the text at the bottom, otherwise at the top, centred horizontally
            // either way.
            container.setGravity(flip ? Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL : Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public final void onLevelChanged(int level, int status) {
        this.updateReading(level, status);

        // The bitmap takes this intrinsic size; createBitmap throws IllegalArgumentException if
        // either side is 0 or less.
        Drawable bgDrawable = this.getMMeter().getBackground();
        int bgWidth = bgDrawable.getIntrinsicWidth();
        int bgHeight = bgDrawable.getIntrinsicHeight();

        if (!this.getMUseDefaultBackground()) {
            Drawable background = this.getMMeter().getBackground();
            background.setColorFilter(new PorterDuffColorFilter(
                    this.getCOLOR_BACKGROUND(),
                    PorterDuff.Mode.SRC_IN));
        } else {
            this.getMMeter().getBackground().clearColorFilter();
        }

        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(bgWidth, bg… Bitmap.Config.ARGB_8888)");

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        RectF r1 = new RectF(arcLeft, arcTop, arcRight, arcBottom);
        // A positive status takes COLOR_CHARGING before any level test; then a level below
        // LEVEL_LOW gives the low colour, below LEVEL_HIGH the mid colour, otherwise the high
        // colour.
        if (status > 0) {
            paint.setColor(this.getCOLOR_CHARGING());
        } else if (level < this.getLEVEL_LOW()) {
            paint.setColor(this.getCOLOR_LOW());
        } else if (level < this.getLEVEL_HIGH()) {
            paint.setColor(this.getCOLOR_MID());
        } else {
            paint.setColor(this.getCOLOR_HIGH());
        }

        paint.setStrokeWidth(this.getSTROKE_WIDTH_FORE());
        byte segmentCount;
        // One segment per started tenth: 95 and 91 give 10, 90 gives 9, 15 gives 2, 5 gives 1, and
        // 0 or less gives none; above 100 still gives 10.
        if (level > 90) {
            segmentCount = 10;
        } else if (level > 80) {
            segmentCount = 9;
        } else if (level > 70) {
            segmentCount = 8;
        } else if (level > 60) {
            segmentCount = 7;
        } else if (level > 50) {
            segmentCount = 6;
        } else if (level > 40) {
            segmentCount = 5;
        } else if (level > 30) {
            segmentCount = 4;
        } else if (level > 20) {
            segmentCount = 3;
        } else if (level > 10) {
            segmentCount = 2;
        } else {
            segmentCount = (byte)(level > 0 ? 1 : 0);
        }

        int drawIndex = 0;
        // Angles run clockwise from 3 o'clock, so segment 0 covers 178 to 164 degrees, moving from
        // the left towards the bottom. Steps of 18 degrees leave 4-degree gaps, and segment 9
        // covers 16 to 2 degrees.
        float startAngle = 178.0F;
        float sweepAngle = -14.0F;

        while(drawIndex < segmentCount) {
            canvas.drawArc(r1, startAngle, sweepAngle, false, paint);
            startAngle -= 180.0F / 10.0F;
            ++drawIndex;
        }

        // Unfilled segments resume from the angle where the fill loop stopped, using the back
        // stroke width.
        paint.setColor(this.getCOLOR_BASE());
        paint.setStrokeWidth(this.getSTROKE_WIDTH_BACK());
        if (segmentCount < 10) {
            for (drawIndex = segmentCount; drawIndex < 10; ++drawIndex) {
                canvas.drawArc(r1, startAngle, sweepAngle, false, paint);
                startAngle -= 180.0F / 10.0F;
            }
        }

        this.getMMeter().setImageBitmap(bitmap);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View container = this.findViewById(R.id.text_container);
        Intrinsics.checkNotNullExpressionValue(container, "findViewById(R.id.text_container)");
        this.textContainer = (RelativeLayout) container;
    }

    public ArcMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
