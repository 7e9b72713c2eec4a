/*
 * Draws a circular gauge with a notch: a full base ring, then the unused part of the ring in the
 * level colour at a configurable alpha, then the level arc at full opacity. All three go onto a
 * new bitmap sized to the background. The alpha is read from a styled attribute when the view is
 * constructed.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.ui.meter.MeterView;

import jp.gr.java_conf.soboku.batterymeter.R;

public final class NotchMeterView extends MeterView {
    
    /**
     * Alpha for the remainder arc; read from index 0 of the NotchMeterView styleable, and 255 when
     * the attribute is absent.
     */
    public int alpha = 255;

    public NotchMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.NotchMeterView);
        alpha = attribute.getInt(0, 255);
        // The TypedArray has to be recycled once the value is read.
        attribute.recycle();

    }
    
    /**
     * Overridden as empty and without calling super, so this meter is never flipped.
     */
    @Override
    public final void flipMeter(boolean flag) {}
    
    @Override
    public final void onLevelChanged(int rawLevel, int chargingMode) {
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
        
        // drawbase
        paint.setColor(getCOLOR_BASE());
        paint.setStrokeWidth(getSTROKE_WIDTH_BACK());
        // A square 52 units wide, centred at (64, 48) before scaling.
        final RectF arc = new RectF(38f * getMScale(), 22f * getMScale(), 90f * getMScale(), 74f * getMScale());
        
        canvas.drawArc(arc, 270f, 360f, false, paint); // outer
        
        final int c;
        // get color
        if(chargingMode > 0) {c = getCOLOR_CHARGING();}
        else if(rawLevel < getLEVEL_LOW())   {c = getCOLOR_LOW();}
        else if(rawLevel < getLEVEL_HIGH())  {c = getCOLOR_MID();}
        else                            {c = getCOLOR_HIGH();}
            
            
        // draw base
        paint.setColor(c);
        // setAlpha after setColor replaces c's own alpha.
        paint.setAlpha(alpha);
        paint.setStrokeWidth(getSTROKE_WIDTH_FORE());
        // The remainder starts 8.5° past the top and is 16.5° shorter than the unused share,
        // leaving an 8.5° gap at the top and an 8° gap at the level end. For rawLevel 40 the level
        // arc runs 144° counterclockwise, from 270 to 126, and the remainder runs 199.5° from
        // 278.5 to 118. From 96 up the sweep would be negative, so it is clamped to 0.
        float sweepAng = 360f * (100f - rawLevel) / 100f - (16.5f);
        
        // clip the base
        canvas.drawArc(arc, 270f + 8.5f, sweepAng > 0f ? sweepAng : 0f, false, paint);
        
        
        // draw level
        paint.setColor(c);
        // Reset to opaque so the level arc ignores both the configured alpha and c's own alpha.
        paint.setAlpha(255);
        
        // draw level arc
        canvas.drawArc(arc, 270f, -360f * rawLevel / 100f, false, paint);
        
        getMMeter().setImageBitmap(meterIm);
    }
}
