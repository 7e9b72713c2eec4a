package app.ui.meter;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.soboku.batterymeter.ui.view.meter.SignalMeterView;

/**
 * An animator listener that, when an animation ends, disables one of a SignalMeterView's three
 * signal base views, chosen by baseIndex: 1 for left, 2 for center, 3 for right. Any other index
 * does nothing, and the start, repeat and cancel callbacks are empty.
 */
public final class SignalBaseDisabler implements Animator.AnimatorListener {
    public final int baseIndex;
    public final SignalMeterView meter;

    public SignalBaseDisabler(int i, SignalMeterView signalMeterView) {
        this.baseIndex = i;
        this.meter = signalMeterView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) { }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A cancelled animation also gets an end callback after onAnimationCancel, so the base is
        // disabled either way; a chosen view that is still unset throws.
        int i = this.baseIndex;
        SignalMeterView signalMeterView = this.meter;
        if (i == 1) {
            View view = signalMeterView.signalBaseLeft;
            if (view != null) {
                view.setEnabled(false);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
                throw null;
            }
        }
        if (i == 2) {
            View view2 = signalMeterView.signalBaseCenter;
            if (view2 != null) {
                view2.setEnabled(false);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
                throw null;
            }
        }
        if (i != 3) {
            return;
        }
        View view3 = signalMeterView.signalBaseRight;
        if (view3 != null) {
            view3.setEnabled(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
            throw null;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) { }

    @Override
    public final void onAnimationStart(Animator animator) { }
}
