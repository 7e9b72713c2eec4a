/*
 * Shows the battery level as three bars, each a base image with a light image on top, and maps the
 * level to which bars are lit. onFinishInflate looks up the six images and disables all three
 * bases. From then on, a base's enabled flag records whether its bar counts as shown; isBarEnabled
 * reads that flag, and showBar and hideBar consult it. onLevelChanged recolours the bases and
 * lights and works out a signal step from 1 to 4. It calls showBar and hideBar only when the step
 * changes, or when the charge state changes at step 4. Whether bars animate depends on the
 * attached flag, which is refreshed from the meter on each update.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import app.ui.meter.MeterView;
import app.ui.meter.SignalBaseDisabler;

import jp.gr.java_conf.soboku.batterymeter.R;

import task.SwitchRunnable;

public final class SignalMeterView extends MeterView {
    public static final int DEFAULT_STATE = 0;
    /**
     * Starts true but is overwritten near the start of every onLevelChanged, before any showBar or
     * hideBar call in that update.
     */
    public boolean attached;
    /**
     * Charge state last acted on at step 4. The constructor sets it to -1, so the first update
     * that reaches step 4 always sets the bars.
     */
    public int lastChargeState;
    /**
     * Last signal step applied, from 1 to 4. It starts at 0, so the first update always runs the
     * bar switch.
     */
    public int signalLevel;
    /**
     * Base images of bars 1 to 3, left to right. Their enabled flags hold each bar's shown state.
     */
    public ImageView signalBaseLeft;
    public ImageView signalBaseCenter;
    public ImageView signalBaseRight;
    /**
     * Light images laid over the bases. Their alpha is what the fade animators and the detached
     * paths change.
     */
    public ImageView signalLightLeft;
    public ImageView signalLightCenter;
    public ImageView signalLightRight;

    public SignalMeterView(Context context, AttributeSet set) {
        super(context, set);
        this.lastChargeState = -1;
        this.attached = true;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup is checked for null immediately. A layout missing any of the six ids fails
        // here, and the message names the missing id.
        View findViewById = this.findViewById(R.id.signal_base_left);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.signal_base_left)");
        this.signalBaseLeft = (ImageView) findViewById;

        findViewById = this.findViewById(R.id.signal_base_center);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.signal_base_center)");
        this.signalBaseCenter = (ImageView) findViewById;

        findViewById = this.findViewById(R.id.signal_base_right);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.signal_base_right)");
        this.signalBaseRight = (ImageView) findViewById;

        findViewById = this.findViewById(R.id.signal_light_left);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.signal_light_left)");
        this.signalLightLeft = (ImageView) findViewById;

        findViewById = this.findViewById(R.id.signal_light_center);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.signal_light_center)");
        this.signalLightCenter = (ImageView) findViewById;

        findViewById = this.findViewById(R.id.signal_light_right);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.signal_light_right)");
        this.signalLightRight = (ImageView) findViewById;

        // All bases start disabled, so isBarEnabled reports every bar hidden. The first attached
        // showBar therefore enables and fades in the bar instead of returning early.
        View base = this.signalBaseLeft;
        if (base == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
        }

        base.setEnabled(false);
        base = this.signalBaseCenter;
        if (base == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
        }

        base.setEnabled(false);
        base = this.signalBaseRight;
        if (base == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
        }

        base.setEnabled(false);
    }


    @Override
    public final void flipMeter(boolean flip) {
        ImageView base;

        // Only the three bases are mirrored vertically; the lights keep their orientation.
        if (flip) {
            base = this.signalBaseLeft;
            if (base == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
            }

            base.setScaleY(-1.0F);
            base = this.signalBaseCenter;
            if (base == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
            }

            base.setScaleY(-1.0F);
            base = this.signalBaseRight;
            if (base == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
            }

            base.setScaleY(-1.0F);
            // Top padding of 8 dp converted to pixels by display density, for example 16 px at
            // density 2.0. The unflipped branch resets the padding to zero.
            this.setPadding(0, (int) (8 * this.getResources().getDisplayMetrics().density), 0, 0);
        } else {
            base = this.signalBaseLeft;
            if (base == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
            }

            base.setScaleY(1.0F);
            base = this.signalBaseCenter;
            if (base == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
            }

            base.setScaleY(1.0F);
            base = this.signalBaseRight;
            if (base == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
            }

            base.setScaleY(1.0F);
            this.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public final void onLevelChanged(int percent, int chargeState) {
        // region Background
        ImageView view;
        // SRC_IN repaints each base in the background colour while keeping its own alpha, so the
        // bar shapes survive. The default branch removes any tint left by an earlier update.
        if (!this.getMUseDefaultBackground()) {
            view = this.signalBaseLeft;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
            }

            view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));

            view = this.signalBaseCenter;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
            }

            view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));

            view = this.signalBaseRight;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
            }

            view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN));
        } else {
            view = this.signalBaseLeft;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
            }

            view.clearColorFilter();
            view = this.signalBaseCenter;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
            }

            view.clearColorFilter();
            view = this.signalBaseRight;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
            }

            view.clearColorFilter();
        }
        // endregion

        int signal;
        // Read once per update. showBar and hideBar later in this same call use the value to
        // choose between animating and setting views directly.
        View meter = this.getMMeter();
        // Animations are only used while the meter is attached to a window
        this.attached = meter.isAttachedToWindow();

        // region Light
        if (chargeState > 0) {
            // While charging, all three lights take the charging colour whatever the level.
            view = this.signalLightLeft;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalLightLeft");
            }

            view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_CHARGING(), PorterDuff.Mode.SRC_IN));
            view = this.signalLightCenter;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalLightCenter");
            }

            view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_CHARGING(), PorterDuff.Mode.SRC_IN));
            view = this.signalLightRight;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signalLightRight");
            }

            view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_CHARGING(), PorterDuff.Mode.SRC_IN));
        } else {
            // When detached, the lights get fixed colours left to right: low, mid and high.
            if (!this.attached) {
                view = this.signalLightLeft;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("signalLightLeft");
                }

                view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_LOW(), PorterDuff.Mode.SRC_IN));
                view = this.signalLightCenter;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("signalLightCenter");
                }

                view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_MID(), PorterDuff.Mode.SRC_IN));
                view = this.signalLightRight;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("signalLightRight");
                }

                view.setColorFilter(new PorterDuffColorFilter(this.getCOLOR_HIGH(), PorterDuff.Mode.SRC_IN));
            } else {
                // When attached and not charging, no light colour is set in this method. Instead,
                // a SwitchRunnable carrying 8 and this view is posted on the meter to run 200 ms
                // later.
                this.getMMeter().postDelayed(new SwitchRunnable(8, this), 200L);
            }
        }
        // endregion

        if (percent < this.getLEVEL_LOW()) {
            // The step comes from the level thresholds. With LEVEL_LOW 20 and LEVEL_HIGH 60, 15
            // percent gives 1, 45 gives 2 and 99 gives 3; only 100 or more gives 4.
            signal = 1;
        } else if (percent < this.getLEVEL_HIGH()) {
            signal = 2;
        } else if (percent < 100) {
            signal = 3;
        } else {
            signal = 4;
        }

        // Runs only when the step changes, so repeated updates at the same step leave the bars and
        // any running fades alone. Steps 1 to 3 light exactly one bar. Step 4 lights all three
        // bars while charging and only bar 3 otherwise.
        if (this.signalLevel != signal) {
            switch (signal) {
                case 1:
                    this.showBar(1);
                    this.hideBar(2);
                    this.hideBar(3);
                    break;
                case 2:
                    this.hideBar(1);
                    this.showBar(2);
                    this.hideBar(3);
                    break;
                case 3:
                    this.hideBar(1);
                    this.hideBar(2);
                    this.showBar(3);
                    break;
                case 4:
                    if (chargeState > 0) {
                        this.showBar(1);
                        this.showBar(2);
                        this.showBar(3);
                    } else {
                        this.hideBar(1);
                        this.hideBar(2);
                        this.showBar(3);
                    }
                    break;
            }

            // Recorded after the bars are set, so the next update compares against the step just
            // shown.
            this.signalLevel = signal;
        }

        // At step 4 the bar pattern depends on charging, so a change in charge state alone, with
        // no step change, must redo the bars. On the update that first enters step 4 with a new
        // charge state, both the switch above and this block run the same calls.
        if (signal == 4 && this.lastChargeState != chargeState) {
            if (chargeState > 0) {
                this.showBar(1);
                this.showBar(2);
                this.showBar(3);
            } else {
                this.hideBar(1);
                this.hideBar(2);
                this.showBar(3);
            }

            // Updated only at step 4. A charge change that happens at a lower step is therefore
            // picked up here once step 4 is reached.
            this.lastChargeState = chargeState;
        }

    }

    /**
     * Shows bar 1, 2 or 3, and any other value changes no view. While attached, a bar whose base
     * is already enabled is left alone. Otherwise the base is enabled first and the light fades in
     * with a freshly loaded animator. While detached, the light is set opaque and the base image
     * is swapped with no animation, and the base is enabled, so later attached calls see the bar
     * as shown.
     */
    public final void showBar(int bar) {
        ImageView view = null;
        // The enabled check makes the attached path idempotent: a bar already shown is not enabled
        // or faded in again.
        if (this.attached) {
            if (this.isBarEnabled(bar)) {
                return;
            }

            // The base is enabled before the fade starts, so isBarEnabled reports the bar as shown
            // at once, even while its light is still fading in.
            switch (bar) {
                case 1:
                    view = this.signalBaseLeft;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
                    }

                    view.setEnabled(true);
                    break;
                case 2:
                    view = this.signalBaseCenter;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
                    }

                    view.setEnabled(true);
                    break;
                case 3:
                    view = this.signalBaseRight;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
                    }

                    view.setEnabled(true);
            }

            // A new animator is loaded on each call, so fades on different bars never share one
            // animator object.
            Animator animFadeIn = AnimatorInflater.loadAnimator(this.getContext(), R.animator.signal_fade_in);
            switch (bar) {
                case 1:
                    view = this.signalLightLeft;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightLeft");
                    }

                    animFadeIn.setTarget(view);
                    break;
                case 2:
                    view = this.signalLightCenter;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightCenter");
                    }

                    animFadeIn.setTarget(view);
                    break;
                case 3:
                    view = this.signalLightRight;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightRight");
                    }

                    animFadeIn.setTarget(view);
            }

            animFadeIn.start();
        } else {
            // No animator is used here; the light alpha and the base image are set directly.
            switch (bar) {
                case 1:
                    view = this.signalLightLeft;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightLeft");
                    }

                    view.setAlpha(1.0F);
                    view = this.signalBaseLeft;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
                    }

                    view.setImageResource(R.drawable.signal_base_on);
                    view.setEnabled(true);
                    break;
                case 2:
                    view = this.signalLightCenter;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightCenter");
                    }

                    view.setAlpha(1.0F);
                    view = this.signalBaseCenter;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
                    }

                    view.setImageResource(R.drawable.signal_base_on);
                    view.setEnabled(true);
                    break;
                case 3:
                    view = this.signalLightRight;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightRight");
                    }

                    view.setAlpha(1.0F);
                    view = this.signalBaseRight;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
                    }

                    view.setImageResource(R.drawable.signal_base_on);
                    view.setEnabled(true);
            }
        }

    }

    /**
     * Reports a bar's shown state from its base's enabled flag. Any value other than 2 or 3,
     * including 1, reads the left base.
     */
    public final boolean isBarEnabled(int bar) {
        boolean enabled;
        ImageView view;
        switch (bar) {
            case 1:
            default:
                view = this.signalBaseLeft;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
                }

                enabled = view.isEnabled();
                break;
            case 2:
                view = this.signalBaseCenter;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
                }
                enabled = view.isEnabled();
                break;
            case 3:
                view = this.signalBaseRight;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
                }
                enabled = view.isEnabled();
                break;
        }

        // The switch covers every value through its default branch, so enabled is always assigned
        // before it is returned.
        return enabled;
    }

    /**
     * Counterpart of showBar. While attached, this method only fades the light and does not
     * disable the base, so a repeated call that finds the base still enabled starts another fade.
     * The listener receives the bar number and this view. While detached, the light goes fully
     * transparent, the base image is swapped and the base is disabled.
     */
    public final void hideBar(int bar) {
        ImageView view;
        if (this.attached) {
            if (!this.isBarEnabled(bar)) {
                return;
            }

            // Loaded fresh on each call, and given a SignalBaseDisabler listener before start, so
            // the listener is registered before the animation begins.
            Animator animFadeOut = AnimatorInflater.loadAnimator(this.getContext(), R.animator.signal_fade_out);
            switch (bar) {
                case 1:
                    view = this.signalLightLeft;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightLeft");
                    }

                    animFadeOut.setTarget(view);
                    break;
                case 2:
                    view = this.signalLightCenter;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightCenter");
                    }

                    animFadeOut.setTarget(view);
                    break;
                case 3:
                    view = this.signalLightRight;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightRight");
                    }

                    animFadeOut.setTarget(view);
            }

            Intrinsics.checkNotNullExpressionValue(animFadeOut, "animFadeOut");
            animFadeOut.addListener(new SignalBaseDisabler(bar, this));
            animFadeOut.start();
        } else {
            // When detached, the hide is immediate: the light becomes transparent, and the base
            // shows the off image and is disabled. This is the reverse of showBar's detached path.
            switch (bar) {
                case 1:
                    view = this.signalLightLeft;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightLeft");
                    }

                    view.setAlpha(0.0F);
                    view = this.signalBaseLeft;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseLeft");
                    }

                    view.setImageResource(R.drawable.signal_base_off);
                    view.setEnabled(false);
                    break;
                case 2:
                    view = this.signalLightCenter;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightCenter");
                    }

                    view.setAlpha(0.0F);
                    view = this.signalBaseCenter;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseCenter");
                    }

                    view.setImageResource(R.drawable.signal_base_off);
                    view.setEnabled(false);
                    break;
                case 3:
                    view = this.signalLightRight;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalLightRight");
                    }

                    view.setAlpha(0.0F);
                    view = this.signalBaseRight;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("signalBaseRight");
                    }

                    view.setImageResource(R.drawable.signal_base_off);
                    view.setEnabled(false);
            }
        }

    }
}
