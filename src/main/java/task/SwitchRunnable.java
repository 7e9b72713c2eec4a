package task;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import jp.gr.java_conf.soboku.batterymeter.ui.view.meter.SignalMeterView;

/**
 * Work posted to run later, chosen by kind. Kind 8 gives the signal meter's lights their fixed
 * colours: left low, centre mid, right high.
 */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final SignalMeterView meter;

    public SwitchRunnable(int kind, SignalMeterView signalMeterView) {
        this.kind = kind;
        this.meter = signalMeterView;
    }

    @Override
    public final void run() {
        if (this.kind == 8) {
            SignalMeterView m = this.meter;
            m.signalLightLeft.setColorFilter(new PorterDuffColorFilter(m.getCOLOR_LOW(), PorterDuff.Mode.SRC_IN));
            m.signalLightCenter.setColorFilter(new PorterDuffColorFilter(m.getCOLOR_MID(), PorterDuff.Mode.SRC_IN));
            m.signalLightRight.setColorFilter(new PorterDuffColorFilter(m.getCOLOR_HIGH(), PorterDuff.Mode.SRC_IN));
        }
    }
}
