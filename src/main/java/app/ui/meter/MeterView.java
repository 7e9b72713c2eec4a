/*
 * An abstract FrameLayout base for battery meter views that owns the colors, stroke widths, needle
 * drawable and level thresholds that subclasses draw with. The constructor reads these from the
 * view's styled attributes, keeps the attribute colors as defaults, reads the level thresholds
 * from OverlayService preferences, and ends with applyColorSettings. onFinishInflate must run
 * before getMMeter or flipMeter, because it binds the meter child, which getMMeter otherwise
 * throws on. Subclasses react to battery changes through onLevelChanged, and updateReading colors
 * and fills the percent text.
 */
package app.ui.meter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import jp.gr.java_conf.soboku.batterymeter.R;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public abstract class MeterView extends FrameLayout {
    /**
     * Display density; it scales the attribute stroke widths to pixels and is returned by
     * getMScale.
     */
    public final float density;
    public int colorBackground;
    public int colorBase;
    public int colorCharging;
    public int colorHigh;
    public int colorLow;
    public int colorMid;

    public int colorPercentText;
    public final int defaultColorCharging;
    public final int defaultColorHigh;
    public final int defaultColorLow;
    public final int defaultColorMid;
    public final int defaultColorBase;
    public int levelHigh;
    public int levelLow;

    public ImageView meter;
    public TextView percentText;
    public Drawable resourceNeedle;
    public final int defaultColorPercentText;

    public boolean useDefaultBackground;

    public float strokeWidthBack;
    public float strokeWidthFore;

    public TextView subPercentText;

    public MeterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.MeterView);
        Intrinsics.checkNotNullExpressionValue(attributes, "context.obtainStyledAttr\u2026s, R.styleable.MeterView)");
        // Any color attribute missing from the XML yields 0, which then also becomes that color's
        // default.
        this.colorPercentText = attributes.getColor(5, 0);
        this.colorCharging = attributes.getColor(4, 0);
        this.colorLow = attributes.getColor(2, 0);
        this.colorMid = attributes.getColor(3, 0);
        this.colorHigh = attributes.getColor(1, 0);
        this.colorBase = attributes.getColor(0, 0);
        // Set to -1 here, but applyColorSettings always replaces it before the constructor
        // returns.
        this.colorBackground = -1;
        // Attribute widths are multiplied by density, so a width of 2.0 at density 3.0 gives 6.0;
        // a missing attribute gives 1.0 times density.
        this.strokeWidthFore = this.density * attributes.getFloat(8, 1.0f);
        this.strokeWidthBack = this.density * attributes.getFloat(7, 1.0f);
        this.resourceNeedle = attributes.getDrawable(6);
        // Every attribute read comes before recycle, since the TypedArray must not be used after
        // it is recycled.
        attributes.recycle();
        // Thresholds are read once here, with defaults of 50 and 30; later preference changes only
        // take effect through setLEVEL_HIGH or setLEVEL_LOW.
        this.levelHigh = OverlayService.getPrefInt("level_high", 50);
        this.levelLow = OverlayService.getPrefInt("level_low", 30);
        // Defaults are captured before applyColorSettings can overwrite the working colors, so
        // turning change_colors off restores the attribute colors.
        this.defaultColorPercentText = this.colorPercentText;
        this.defaultColorCharging = this.colorCharging;
        this.defaultColorLow = this.colorLow;
        this.defaultColorMid = this.colorMid;
        this.defaultColorHigh = this.colorHigh;
        this.defaultColorBase = this.colorBase;
        applyColorSettings();
    }

    /**
     * Hook for subclasses to redraw for a new battery level and charging value.
     */
    public abstract void onLevelChanged(int level, int charging);

    /**
     * A scaleY of -1 mirrors the meter image vertically about its pivot; this goes through
     * getMMeter, so it throws if called before onFinishInflate.
     */
    public void flipMeter(boolean vertical) {
        if (vertical) {
            getMMeter().setScaleY(-1.0F);
        } else {
            getMMeter().setScaleY(1.0F);
        }
    }

    /**
     * With change_colors on, each color comes from its preference, falling back to the attribute
     * default, and the background falls back to the theme's default background color;
     * useDefaultBackground is true only when change_colors is off.
     */
    public final void applyColorSettings() {
        if (OverlayService.getPrefBoolean("change_colors", false)) {
            this.colorHigh = OverlayService.getPrefInt("selected_color_high", this.defaultColorHigh);
            this.colorMid = OverlayService.getPrefInt("selected_color_mid", this.defaultColorMid);
            this.colorLow = OverlayService.getPrefInt("selected_color_low", this.defaultColorLow);
            this.colorCharging = OverlayService.getPrefInt("selected_color_charging", this.defaultColorCharging);
            this.colorPercentText = OverlayService.getPrefInt("selected_color_percent_text", this.defaultColorPercentText);
            this.colorBase = OverlayService.getPrefInt("selected_color_base", this.defaultColorBase);
            this.colorBackground = OverlayService.getPrefInt("selected_color_background", ResourcesCompat.getColor(getResources(), R.color.color_pref_default_background, getContext().getTheme()));
            this.useDefaultBackground = false;
        } else {
            this.colorHigh = this.defaultColorHigh;
            this.colorMid = this.defaultColorMid;
            this.colorLow = this.defaultColorLow;
            this.colorCharging = this.defaultColorCharging;
            this.colorPercentText = this.defaultColorPercentText;
            this.colorBase = this.defaultColorBase;
            this.colorBackground = ResourcesCompat.getColor(getResources(), R.color.color_pref_default_background, getContext().getTheme());
            this.useDefaultBackground = true;
        }
    }

    /**
     * Charging takes priority over a low level: with levelLow 30, level 20 and charging 1 gives
     * colorCharging, level 20 and charging 0 gives colorLow, and level 40 keeps colorPercentText.
     * With change_text_color_on_event off, colorPercentText is always used.
     */
    public final void updateReading(int level, int charging) {
        int textColor = this.colorPercentText;
        if (OverlayService.getPrefBoolean("change_text_color_on_event", true)) {
            if (charging > 0) {
                textColor = this.colorCharging;
            } else if (level < this.levelLow) {
                textColor = this.colorLow;
            }
        }
        // The percent text is optional, so a meter layout without it skips both color and text.
        TextView textView = this.percentText;
        if (textView != null) {
            textView.setTextColor(textColor);
            TextView percentView = this.percentText;
            Intrinsics.checkNotNull(percentView);
            percentView.setText(String.valueOf(level));
        }
        // The unit view takes the event color but its text is never changed here.
        TextView subTextView = this.subPercentText;
        if (subTextView != null) {
            subTextView.setTextColor(textColor);
        }
    }

    public final int getCOLOR_BACKGROUND() { return this.colorBackground; }

    public final int getCOLOR_BASE() { return this.colorBase; }

    public final int getCOLOR_CHARGING() { return this.colorCharging; }

    public final int getCOLOR_HIGH() { return this.colorHigh; }

    public final int getCOLOR_LOW() { return this.colorLow; }

    public final int getCOLOR_MID() { return this.colorMid; }

    public final int getCOLOR_PERCENT_TEXT() { return this.colorPercentText; }

    public final int getLEVEL_HIGH() { return this.levelHigh; }

    public final int getLEVEL_LOW() { return this.levelLow; }

    /**
     * Throws until onFinishInflate or setMMeter has supplied the meter view.
     */
    public final ImageView getMMeter() {
        ImageView imageView = this.meter;
        if (imageView != null) return imageView;
        Intrinsics.throwUninitializedPropertyAccessException("mMeter");
        throw null;
    }

    public final float getMScale() { return this.density; }

    public final boolean getMUseDefaultBackground() { return this.useDefaultBackground; }

    public final Drawable getRESOURCE_NEEDLE() { return this.resourceNeedle; }

    public final float getSTROKE_WIDTH_BACK() { return this.strokeWidthBack; }

    public final float getSTROKE_WIDTH_FORE() { return this.strokeWidthFore; }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only the meter child is required; percent and unit may be absent and stay null, which
        // updateReading allows for.
        View findViewById = findViewById(R.id.meter);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.meter)");
        setMMeter((ImageView) findViewById);
        this.percentText = findViewById(R.id.percent);
        this.subPercentText = findViewById(R.id.unit);
    }

    public final void setCOLOR_BACKGROUND(int n) { this.colorBackground = n; }

    public final void setCOLOR_BASE(int n) { this.colorBase = n; }

    public final void setCOLOR_CHARGING(int n) { this.colorCharging = n; }

    public final void setCOLOR_HIGH(int n) { this.colorHigh = n; }

    public final void setCOLOR_LOW(int n) { this.colorLow = n; }

    public final void setCOLOR_MID(int n) { this.colorMid = n; }

    public final void setCOLOR_PERCENT_TEXT(int n) { this.colorPercentText = n; }

    public final void setLEVEL_HIGH(int n) { this.levelHigh = n; }

    public final void setLEVEL_LOW(int n) { this.levelLow = n; }

    /**
     * A null ImageView is rejected.
     */
    public final void setMMeter(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.meter = imageView;
    }

    public final void setMUseDefaultBackground(boolean z) {
        this.useDefaultBackground = z;
    }

    public final void setRESOURCE_NEEDLE(Drawable drawable) {
        this.resourceNeedle = drawable;
    }

    public final void setSTROKE_WIDTH_BACK(float f) {
        this.strokeWidthBack = f;
    }

    public final void setSTROKE_WIDTH_FORE(float f) {
        this.strokeWidthFore = f;
    }
}
