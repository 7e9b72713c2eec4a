/*
 * Shows the level as a moon phase using two stacked images. The meter image gets a full disc in
 * the level colour. moonView gets a separate bitmap holding a blurred shadow in the base colour,
 * built from half-circle and half-ellipse arcs, so the lit part grows with the level. Both bitmaps
 * are rebuilt at the background's size on every change. moonView is found in onFinishInflate and
 * is used by both flipMeter and onLevelChanged, so neither may run before inflation.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.meter.MeterView;

import jp.gr.java_conf.soboku.batterymeter.R;

public final class MoonMeterView extends MeterView {

    /**
     * Disc centre and radius, plus the bounding box for the shadow arcs (46 units square around
     * the centre), all scaled by getMScale().
     */
    public final float moonCenterX = 64f * getMScale();
    public final float moonCenterY = 23f * getMScale();
    public final float moonRadius = 21f * getMScale();

    public final float arcLeft = 41f * getMScale();
    public final float arcRight = 87f * getMScale(); 
    public final float arcTop = 0f * getMScale(); 
    public final float arcBottom = 46f * getMScale(); 

    public ImageView moonView;

    public MoonMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void flipMeter(boolean flag) {
        super.flipMeter(flag);
        // The shadow image is mirrored vertically along with the meter so the two stay aligned.
        moonView.setScaleY(flag ? -1f : 1f);
    }

    @Override
    public final void onLevelChanged(int rawLevel, int chargingMode) {
        final int bgWidth = getMMeter().getBackground().getIntrinsicWidth();
        final int bgHeight = getMMeter().getBackground().getIntrinsicHeight();

        if (!getMUseDefaultBackground()){
            getMMeter().getBackground().setColorFilter(new PorterDuffColorFilter(getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));
        } else {
            getMMeter().getBackground().clearColorFilter();
        }

        Bitmap meterIm = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(meterIm);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //get color
        int c;
        if(chargingMode > 0){c = getCOLOR_CHARGING();}
        else if(rawLevel < getLEVEL_LOW()) {c = getCOLOR_LOW();}
        else if(rawLevel < getLEVEL_HIGH()) {c = getCOLOR_MID();}
        else {c = getCOLOR_HIGH();}


        //draw moon root
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c);
        canvas.drawCircle(moonCenterX, moonCenterY, moonRadius, paint);

        getMMeter().setImageBitmap(meterIm);

        // A second bitmap, canvas and paint, so the shadow is never drawn onto the disc image.
        meterIm = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(meterIm);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL); 

        // At 100 no path is drawn, and moonView receives an empty, transparent bitmap.
        if(rawLevel < 100) {
            Path p = new Path();

            // Android angles run clockwise from the positive x axis, so a start of 270 with a
            // sweep of 180 is the right half, from the top through the right to the bottom.
            p.addArc(new RectF(arcLeft, arcTop, arcRight, arcBottom), 270f, 180f);
            if(rawLevel < 50) {
                // Below 50 the left half of an ellipse is added, narrowed by moonRadius times
                // rawLevel/50 on each side. At 0 it is the full left half and the shadow covers
                // the whole disc; at 25 each side moves in by half a radius.
                p.addArc(new RectF(arcLeft + (moonRadius * rawLevel / 50), arcTop, arcRight - (moonRadius * rawLevel / 50), arcBottom), 90f, 180f);
            } else if(rawLevel > 50) {
                // Above 50 the even-odd rule cancels where the narrower right half-ellipse
                // overlaps the right half-circle. That leaves a crescent at the right edge that
                // thins toward 100; at 75 each side moves in by half a radius. At exactly 50 only
                // the right half is shadowed.
                p.setFillType(Path.FillType.EVEN_ODD);
                p.addArc(new RectF(arcLeft + (moonRadius * (100 - rawLevel) / 50), arcTop, arcRight - (moonRadius * (100 - rawLevel) / 50), arcBottom), 270f, 180f);
            }
            Path q = new Path();
            q.addCircle(moonCenterX, moonCenterY, moonRadius + 1f, Path.Direction.CCW);
            // Clipping to a circle one pixel wider than the disc keeps the blur from spreading
            // past the moon.
            canvas.clipPath(q);
            paint.setColor(getCOLOR_BASE());
            paint.setMaskFilter(new BlurMaskFilter(4f * getMScale(), BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(p, paint);
        }
        moonView.setImageBitmap(meterIm);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        
        moonView = findViewById(R.id.moon);
    }
}
