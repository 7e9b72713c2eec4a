/*
 * Shows the level as two flip-style digits, tens and units, held in child views that are looked up
 * after inflation. Each level change tints or restores the background and chooses the text colour.
 * While the meter is attached to a window the digits are set through setDigit; otherwise they are
 * set through setAllTexts.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import app.ui.meter.MeterView;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;
import jp.gr.java_conf.soboku.batterymeter.ui.view.flipdigit.CountDownDigit;

public final class FlipDigitMeterView extends MeterView {
    
    /**
     * Assigned in onFinishInflate; onLevelChanged dereferences both, so it must not run before
     * inflation finishes.
     */
    public CountDownDigit firstDigit;
    public CountDownDigit secondDigit;

    public FlipDigitMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final void onLevelChanged(int rawLevel, int chargingMode) {
        if (!getMUseDefaultBackground()){
            getMMeter().getBackground().setColorFilter(new PorterDuffColorFilter(getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));
        } else {
            getMMeter().getBackground().clearColorFilter();
        }

        int c = getCOLOR_PERCENT_TEXT();
        // Only charging and low levels override the percent text colour, and only while this
        // preference is on, which it is when unset; mid and high levels keep the default colour.
        if(OverlayService.getPrefBoolean("change_text_color_on_event", true)) {
            if(chargingMode > 0){ c = getCOLOR_CHARGING(); } 
            else if(rawLevel < getLEVEL_LOW()) {c = getCOLOR_LOW();}
        }

        // Two digits cannot hold 100, so it shows as "0" plus 100 % 10 = "0", that is "00"; 57
        // gives "5" and "7".
        final String level = rawLevel == 100 ? "0" : String.valueOf(rawLevel / 10);

        if(getMMeter().isAttachedToWindow()) {
            firstDigit.setDigit(level, c);
            secondDigit.setDigit(String.valueOf(rawLevel % 10), c);
        } else {
            firstDigit.setAllTexts(level, c);
            secondDigit.setAllTexts(String.valueOf(rawLevel % 10), c);
        }
    }

    
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        
        firstDigit = findViewById(R.id.firstDigit);
        secondDigit = findViewById(R.id.secondDigit);
    }
}
