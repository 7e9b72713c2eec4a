/*
 * Draws a slider-style meter: a translucent horizontal track with a round knob whose position
 * follows the level. The colour is chosen once from the charging state and the thresholds. Then
 * the track, a cleared ring around the knob, the knob and a lighter inner dot are painted in that
 * order onto a new bitmap sized to the background, which becomes the meter image.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.ui.meter.MeterView;

public final class MonoEyeMeterView extends MeterView {
    /**
     * Track end points and a reference height, scaled by getMScale(); every shape is drawn at half
     * of centerY.
     */
    public final float startX = 15f * getMScale();
    public final float endX = 113f * getMScale();
    public final float centerY = 25f * getMScale();

    public MonoEyeMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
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


        final Bitmap meterIm = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(meterIm);
        
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int c;
        //get color
        if(chargingMode > 0) {c = getCOLOR_CHARGING();}
        else if(rawLevel < getLEVEL_LOW()) {c = getCOLOR_LOW();}
        else if(rawLevel < getLEVEL_HIGH()) {c = getCOLOR_MID();}
        else {c = getCOLOR_HIGH();}


        //draw base line
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getSTROKE_WIDTH_FORE() * 0.8f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 152 of 255 keeps the track fainter than the knob, whatever alpha c had.
        paint.setColor(ColorUtils.setAlphaComponent(c, 152));
        canvas.drawLine(startX, centerY / 2, endX, centerY / 2, paint);

        //get circle center x
        float levelCx = (startX + getSTROKE_WIDTH_FORE()) + (endX - startX - 2 * getSTROKE_WIDTH_FORE()) * rawLevel / 100 ;

        //clear circle
        paint.setStrokeWidth(getSTROKE_WIDTH_FORE());
        // levelCx is inset by one fore stroke width at each end: level 0 puts the knob at startX
        // plus that width, 100 at endX minus it, and 50 exactly midway between startX and endX.
        // The paint is still STROKE here, so CLEAR erases a ring from 1.3 to 2.3 stroke widths
        // around that centre, cutting a gap in the track.
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(levelCx, centerY / 2, getSTROKE_WIDTH_FORE() * 1.8f, paint);

        //draw level circle
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorUtils.setAlphaComponent(c, 255));
        // The transfer mode must be reset here; left on CLEAR, the knob would erase pixels instead
        // of drawing them.
        paint.setXfermode(null);
        canvas.drawCircle(levelCx, centerY / 2, getSTROKE_WIDTH_FORE() * 1.6f, paint);
        // Each channel is mapped to 0.2 + 0.8 times its share of full scale, lightening toward
        // white: red 100 becomes 131, 0 becomes 51 and 255 stays 255, while alpha keeps c's value.
        paint.setColor(Color.argb(Color.alpha(c),
            (int)(255f * (0.2f + (1 - 0.2f) * Color.red(c) / 255f)),
            (int)(255f * (0.2f + (1 - 0.2f) * Color.green(c) / 255f)),
            (int)(255f * (0.2f + (1 - 0.2f) * Color.blue(c) / 255f))
        ));

        // Smaller than the knob's 1.6-width radius, so a rim of the full colour stays around the
        // lighter centre.
        canvas.drawCircle(levelCx, centerY / 2, getSTROKE_WIDTH_FORE() * 1.2f, paint);


        getMMeter().setImageBitmap(meterIm);
    }
}
