package com.google.android.gms.internal.ads;

import java.util.Locale;

import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.RangeBar;

/**
 * RangeBar pin text: kind 0 shows a battery level in percent, kind 1 a meter scale factor.
 */
public final class i8 implements RangeBar.PinTextFormatter {
    public final int kind;

    public i8(int kind) {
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
