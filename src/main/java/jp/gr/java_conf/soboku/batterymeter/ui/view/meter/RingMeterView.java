/*
 * Draws a small ring gauge after calling updateReading. It tints or restores the background, then
 * paints two arcs onto a new bitmap sized to the background. The level arc runs counterclockwise
 * from the top in the state colour, and the rest runs clockwise from the top in the base colour
 * with a different stroke width. The bitmap becomes the meter image.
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

public final class RingMeterView extends MeterView {
    /**
     * The ring's box is 24 units square, placed from the scaled top-left corner.
     */
    public final float ringLeft = 25.4f * getMScale();
    public final float ringTop = 12.2f * getMScale();
    public final float ringRight = ringLeft + 24f * getMScale();
    public final float ringBottom = ringTop + 24f * getMScale();

    public RingMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty override, so this meter is never flipped.
     */
    @Override
    public final void flipMeter(boolean flag) {}
    @Override
    public final void onLevelChanged(int rawLevel, int chargingMode) {
        updateReading(rawLevel, chargingMode);

        final int bgWidth = getMMeter().getBackground().getIntrinsicWidth();
        final int bgHeight = getMMeter().getBackground().getIntrinsicHeight();

        if (!getMUseDefaultBackground()){
            getMMeter().getBackground().setColorFilter(new PorterDuffColorFilter(getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));
        } else {
            getMMeter().getBackground().clearColorFilter();
        }

        final Bitmap meterIm = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(meterIm);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // BUTT caps end each arc exactly at its angle, so the two arcs meet without overlapping
        // caps.
        paint.setStrokeCap(Paint.Cap.BUTT);

        final RectF arc = new RectF(ringLeft, ringTop, ringRight, ringBottom);

        // draw level
        if(chargingMode > 0) {paint.setColor(getCOLOR_CHARGING());}
        else if(rawLevel < getLEVEL_LOW()) {paint.setColor(getCOLOR_LOW());}
        else if(rawLevel < getLEVEL_HIGH()) {paint.setColor(getCOLOR_MID());}
        else {paint.setColor(getCOLOR_HIGH());}
        paint.setStrokeWidth(getSTROKE_WIDTH_FORE());

        // draw level arc
        canvas.drawArc(arc, 270f, -360f * rawLevel / 100f, false, paint);

        // draw base
        paint.setColor(getCOLOR_BASE());
        paint.setStrokeWidth(getSTROKE_WIDTH_BACK());
        // 360 * (100 - rawLevel) / 100 is integer arithmetic, so the sweep is in whole degrees:
        // rawLevel 33 gives 241 rather than 241.2, ending at 151 while the level arc ends at
        // 151.2.
        canvas.drawArc(arc, 270f, 360f * (100 - rawLevel) / 100, false, paint);

        getMMeter().setImageBitmap(meterIm);
    }
}
