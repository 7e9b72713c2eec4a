/*
 * Draws the battery level as a coloured ring arc and sets it as the meter image. The arc goes on a
 * fresh transparent bitmap the size of the meter background, which is tinted or cleared first. The
 * arc's bounds are fixed at construction from getMScale, and its colour follows charging and the
 * level thresholds.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.ui.meter.MeterView;

public final class SimpleRingMeterView extends MeterView {
    /**
     * Bounds of the ring: a 36-unit square scaled by getMScale, so at scale 2 it spans 92,12 to
     * 164,84 px. These values are computed once per instance, so later scale changes do not move
     * the ring.
     */
    public final float rectLeft = this.getMScale() * 46.0F;
    public final float rectTop = this.getMScale() * 6.0F;
    public final float rectRight = this.getMScale() * 82.0F;
    public final float rectBottom = this.getMScale() * 42.0F;

    public SimpleRingMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void flipMeter(boolean flip) {
    }

    @Override
    public final void onLevelChanged(int percent, int chargeState) {
        this.updateReading(percent, chargeState);
        int bgWidth = this.getMMeter().getBackground().getIntrinsicWidth();
        int bgHeight = this.getMMeter().getBackground().getIntrinsicHeight();
        if (!this.getMUseDefaultBackground()) {
            this.getMMeter().getBackground().setColorFilter(
                    new PorterDuffColorFilter(this.getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN)
            );
        } else {
            this.getMMeter().getBackground().clearColorFilter();
        }

        // 270 degrees is the top of the oval. The negative sweep runs anticlockwise, so 25 percent
        // sweeps -90 degrees, from the top to the left side, and 100 percent draws a full circle.
        float startAngle = 270.0F;
        float sweepAngle = percent * -360.0F / 100;

        Bitmap resizedBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizedBitmap);
        Paint paintFore = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFore.setStyle(Paint.Style.STROKE);
        // Stroke style with the configured width draws only the ring outline, not a filled disc.
        paintFore.setStrokeWidth(this.getSTROKE_WIDTH_FORE());

        RectF oval = new RectF(this.rectLeft, this.rectTop, this.rectRight, this.rectBottom);

        int color;
        if (chargeState > 0) {
            color = this.getCOLOR_CHARGING();
        } else if (percent < this.getLEVEL_LOW()) {
            color = this.getCOLOR_LOW();
        } else if (percent < this.getLEVEL_HIGH()) {
            color = this.getCOLOR_MID();
        } else {
            color = this.getCOLOR_HIGH();
        }

        paintFore.setColor(color);
        // Without the centre, the arc is drawn as an open stroke rather than a pie wedge.
        boolean useCenter = false;
        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paintFore);
        this.getMMeter().setImageBitmap(resizedBitmap);
    }
}
