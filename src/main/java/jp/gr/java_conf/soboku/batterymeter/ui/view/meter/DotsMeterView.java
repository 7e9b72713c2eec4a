/*
 * Renders the battery level as a grid of 30 square dots, three per column across ten columns. On
 * each level change it tints or restores the meter background and picks one fill colour from the
 * charging state and the level thresholds. It then paints the first, level-proportional dots in
 * that colour and the rest in the base colour onto a new bitmap the size of the background. That
 * bitmap becomes the meter image.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import app.ui.meter.MeterView;

public final class DotsMeterView extends MeterView {

    /**
     * Dot geometry in design units multiplied by getMScale(). A dot's top-left corner is the start
     * point plus its column or row index times the spacing, and each dot is dotWidth square.
     */
    public final float dotsStartX = 22.2f * getMScale();
    public final float dotsStartY = 2.7f * getMScale();
    public final float dotWidth = 5.3f * getMScale();
    public final float columnSpacing = 8.7f * getMScale();
    public final float rowSpacing = 7.3f * getMScale();
    
    public DotsMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final void onLevelChanged(int rawLevel, int chargingMode) {
        final int bgWidth = getMMeter().getBackground().getIntrinsicWidth();
        final int bgHeight = getMMeter().getBackground().getIntrinsicHeight();
        
        // With a custom background, SRC_IN keeps the drawable's alpha shape and replaces its
        // colour with the background colour; otherwise any earlier tint is removed.
        if (!getMUseDefaultBackground()){
            getMMeter().getBackground().setColorFilter(new PorterDuffColorFilter(getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));
        } else {
            getMMeter().getBackground().clearColorFilter();
        }
        
        final Bitmap meterIm = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(meterIm);

        //get color
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // for fill in
        paint.setStyle(Paint.Style.FILL);
        // Charging wins over the level; otherwise below LEVEL_LOW is low, below LEVEL_HIGH is mid,
        // and anything else is high.
        if(chargingMode > 0) {paint.setColor(getCOLOR_CHARGING());}
        else if(rawLevel < getLEVEL_LOW()) {paint.setColor(getCOLOR_LOW());}
        else if(rawLevel < getLEVEL_HIGH()) {paint.setColor(getCOLOR_MID());}
        else {paint.setColor(getCOLOR_HIGH());}
    
        // The multiply and divide are integer, so rawLevel 55 gives 1650/100 = 16, then 16.7 after
        // the offset, then 16 lit dots after the cast; rawLevel 100 gives 30.
        int level30Scale = (int)(rawLevel * 30 / 100 + 0.7);
        //draw rect
        for(int i = 0; i < level30Scale; i++){
            // Dots fill column by column, top to bottom: i = 7 gives col 2 and row 1.
            int col = i / 3;
            int row = i - 3 * col;
            canvas.drawRect(dotsStartX + col * columnSpacing, dotsStartY + row * rowSpacing, dotsStartX + col * columnSpacing + dotWidth, dotsStartY + row * rowSpacing + dotWidth, paint);
        }

        //drawbase
        paint.setColor(getCOLOR_BASE());
        // Starting where the lit loop stopped paints each remaining slot once, so all 30 positions
        // are drawn.
        for(int i = level30Scale; i < 30; i++){
            int col = i / 3;
            int row = i - 3 * col;
            canvas.drawRect(dotsStartX + col * columnSpacing, dotsStartY + row * rowSpacing, dotsStartX + col * columnSpacing + dotWidth, dotsStartY + row * rowSpacing + dotWidth, paint);
        }
        getMMeter().setImageBitmap(meterIm);
    }
}
