/*
 * Shows the level only as a colour on an indicator child view, without drawing a bitmap.
 * updateReading is called with the same values first. Then the meter background is tinted or
 * restored, and the indicator's background is tinted with the state colour.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.meter.MeterView;

import jp.gr.java_conf.soboku.batterymeter.R;

public final class NarrowMeterView extends MeterView {
    
    public ImageView indicatorView;

    public NarrowMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final void flipMeter(boolean flag) {
        super.flipMeter(flag);
        // Mirrors the indicator vertically together with the meter. indicatorView is set in
        // onFinishInflate, so this method and onLevelChanged need inflation finished first.
        indicatorView.setScaleY(flag ? -1f : 1f);
    }

    @Override
    public final void onLevelChanged(int rawLevel, int chargingMode) {
        updateReading(rawLevel, chargingMode);
        
        if (!getMUseDefaultBackground()){
            getMMeter().getBackground().setColorFilter(new PorterDuffColorFilter(getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));
        } else {
            getMMeter().getBackground().clearColorFilter();
        }
        
        // get color
        final int c;
        if(chargingMode > 0) {c = getCOLOR_CHARGING();}
        else if(rawLevel < getLEVEL_LOW()) {c = getCOLOR_LOW();}
        else if(rawLevel < getLEVEL_HIGH()) {c = getCOLOR_MID();}
        else {c = getCOLOR_HIGH();}
            
        // SRC_IN keeps the indicator drawable's shape and replaces all its colours with c.
        indicatorView.getBackground().setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
    }
    
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        
        indicatorView = findViewById(R.id.indicator);
    }
}
