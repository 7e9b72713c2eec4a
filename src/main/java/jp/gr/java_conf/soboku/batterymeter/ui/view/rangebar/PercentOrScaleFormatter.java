package jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar;

import java.util.Locale;

/**
 * RangeBar pin text: kind 0 shows a battery level in percent, kind 1 a meter scale factor.
 */
public final class PercentOrScaleFormatter implements RangeBar.PinTextFormatter {
    public final int kind;

    public PercentOrScaleFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String getText(float value) {
        if (this.kind == 0) {
            return Math.round(value) + "%";
        }
        return String.format(Locale.US, "x%.2f", value);
    }
}
