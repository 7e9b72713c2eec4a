/*
 * Renders the meter as a row of ten short horizontal bars drawn into a bitmap the size of the
 * meter background. The leading bars take a colour chosen from the status and level thresholds,
 * and the rest take the base colour. The geometry fields are unscaled constants multiplied by
 * getMScale.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

import app.ui.meter.MeterView;

public final class BarMeterView extends MeterView {
    /**
     * At scale 1, bar i runs from x = 24 + 8.4i to 29.6 + 8.4i at y 6.6, so bar 9 ends at 105.2;
     * bars are 5.6 wide with 2.8 gaps.
     */
    public final float leftMargin = 24.0F * getMScale();
    public final float centerY = 6.6F * getMScale();

    public final float strokeWidth = 6.0F * getMScale();

    public final float barSpacing = 8.4F * getMScale();

    public final float barWidth = 5.6F * getMScale();
    @Override
    public final void onLevelChanged(int level, int status) {
        updateReading(level, status);

        // The background's intrinsic size sets the bitmap size; createBitmap throws
        // IllegalArgumentException if either side is 0 or less.
        int bgWidth = this.getMMeter().getBackground().getIntrinsicWidth();
        int bgHeight = this.getMMeter().getBackground().getIntrinsicHeight();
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
        paint.setStyle(Paint.Style.FILL);
        // Bars are stroked lines, so the stroke width gives their height and the BUTT cap keeps
        // each exactly barWidth long; the FILL style has no effect on lines.
        paint.setStrokeCap(Paint.Cap.BUTT);
        int drawIndex = 0;

        // A positive status takes the charging colour first, then the low and mid thresholds
        // apply, else the high colour.
        if (status > 0) {
            paint.setColor(this.getCOLOR_CHARGING());
        } else if (level < this.getLEVEL_LOW()) {
            paint.setColor(this.getCOLOR_LOW());
        } else if (level < this.getLEVEL_HIGH()) {
            paint.setColor(this.getCOLOR_MID());
        } else {
            paint.setColor(this.getCOLOR_HIGH());
        }

        paint.setStrokeWidth(this.strokeWidth);
        byte barCount;
        // One bar per started tenth, but never fewer than one: 45 gives 5, 10 gives 1, and 0 or
        // negative levels still light one bar; above 100 gives 10.
        if (level > 90) {
            barCount = 10;
        } else if (level > 80) {
            barCount = 9;
        } else if (level > 70) {
            barCount = 8;
        } else if (level > 60) {
            barCount = 7;
        } else if (level > 50) {
            barCount = 6;
        } else if (level > 40) {
            barCount = 5;
        } else if (level > 30) {
            barCount = 4;
        } else if (level > 20) {
            barCount = 3;
        } else if (level > 10) {
            barCount = 2;
        } else {
            barCount = 1;
        }

        for(drawIndex = 0; drawIndex < barCount; ++drawIndex) {
            canvas.drawLine(drawIndex * this.barSpacing + this.leftMargin, this.centerY, drawIndex * this.barSpacing + this.barWidth + this.leftMargin, this.centerY, paint);
        }

        paint.setColor(this.getCOLOR_BASE());

        // The remaining bars up to ten are drawn in the base colour at the same stroke width.
        for(drawIndex = barCount; drawIndex < 10; ++drawIndex) {
            canvas.drawLine(drawIndex * this.barSpacing + this.leftMargin, this.centerY, drawIndex * this.barSpacing + this.barWidth + this.leftMargin, this.centerY, paint);
        }

        this.getMMeter().setImageBitmap(bitmap);
    }

    public BarMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
