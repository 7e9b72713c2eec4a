/*
 * Renders a battery meter as ten arc segments on a freshly drawn bitmap, plus a percentage label,
 * inside an inflated layout. The constructor reads colors and stroke widths from XML attributes
 * and stores them as defaults. It then reads thresholds and optional user colors through
 * OverlayService preferences. onFinishInflate must bind the child views before drawMeter runs.
 * Each drawMeter call picks a color from the charge state and the low/high thresholds, lights one
 * segment per started ten percent and draws the rest in gray.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public class MeterView extends FrameLayout {

    /**
     * Color for unlit segments; it comes only from the attributes and updateColors never changes
     * it.
     */
    public int colorGray;
    public int colorBackground;
    /**
     * Stroke widths are in pixels: the attribute value (default 1.0) times the display density.
     */
    public float strokeWidthFore;
    public float strokeWidthBack;
    /**
     * Snapshot of the attribute colors, used as fallbacks when user colors are off or unset.
     */
    public int defaultColorPercentText;
    public int defaultColorCharging;
    public int defaultColorLow;
    public int defaultColorMid;
    public int defaultColorHigh;
    public boolean useDefaultBackground;
    public final float scale;
    /**
     * Arc bounds in pixels form a 72dp square centred at (64dp, 4dp); at density 2.0 the RectF is
     * (56, -64, 200, 80).
     */
    public float arcLeft;
    public float arcRight;
    public float arcTop;
    public float arcBottom;

    /**
     * 色設定値
     */
    public int colorPercentText;
    public int colorCharging;
    /**
     * レベル設定値
     */
    public int levelLow;

    /**
     * Levels at or above this draw the arc in colorHigh; only the arc uses it, not the text.
     */
    public int levelHigh;

    public int colorMid;

    public int colorHigh;

    public int colorLow;

    /**
     * 針の画像
     */
    public Drawable needle;
    /**
     * メーター部レイアウト
     */
    public ImageView mMeter;
    /**
     * パーセント数字テキスト
     */
    public TextView mPercentText;
    /**
     * "%"テキスト
     */
    public TextView mUnitText;

    /**
     * Order matters: attributes first, then the default snapshot, then updateColors, so the
     * defaults hold attribute colors rather than preference colors.
     */
    public MeterView(Context context, AttributeSet attr) {
        super(context, attr);

        scale = getResources().getDisplayMetrics().density;
        arcLeft = 28 * scale;
        arcRight = 100 * scale;
        arcTop = -32 * scale;
        arcBottom = 40 * scale;

        // Clears the flag a ViewGroup sets by default, so this view's own drawing is not skipped.
        setWillNotDraw(false);
        final TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.MeterView);

        // Attributes are read by index within the styleable; absent colors default to 0, fully
        // transparent.
        colorPercentText = typedArray.getColor(5, 0x00000000);
        colorCharging = typedArray.getColor(4, 0x00000000);
        colorLow = typedArray.getColor(2, 0x00000000);
        colorMid = typedArray.getColor(3, 0x00000000);
        colorHigh = typedArray.getColor(1, 0x00000000);
        colorGray = typedArray.getColor(0, 0x00000000);
        colorBackground = 0xffffffff;
        strokeWidthFore = typedArray.getFloat(
                8, 1.0f) * scale;
        strokeWidthBack = typedArray.getFloat(
                7, 1.0f) * scale;
        needle = typedArray.getDrawable(6);

        typedArray.recycle();

        // Thresholds are read only here; a later preference change takes effect only through
        // setLEVEL_HIGH/setLEVEL_LOW or a new view.
        levelHigh = OverlayService.getPrefInt("level_high", 50);
        levelLow = OverlayService.getPrefInt("level_low", 30);

        defaultColorPercentText = colorPercentText;
        defaultColorCharging = colorCharging;
        defaultColorLow = colorLow;
        defaultColorMid = colorMid;
        defaultColorHigh = colorHigh;

        updateColors();
    }

    /**
     * Chooses between preference colors and the attribute defaults. Colors set earlier through
     * setters are overwritten. The result reaches the screen only on the next drawMeter.
     */
    public final void updateColors() {
        if (OverlayService.getPrefBoolean("change_colors", false)) {
            colorHigh = OverlayService.getPrefInt("selected_color_high", defaultColorHigh);
            colorMid = OverlayService.getPrefInt("selected_color_mid", defaultColorMid);
            colorLow = OverlayService.getPrefInt("selected_color_low", defaultColorLow);
            colorCharging = OverlayService.getPrefInt("selected_color_charging", defaultColorCharging);
            colorPercentText = OverlayService.getPrefInt("selected_color_percent_text", defaultColorPercentText);

            Resources resources = getResources();
            // The background falls back to a theme-resolved color resource, not to an attribute.
            colorBackground = OverlayService.getPrefInt("selected_color_background",
                    ResourcesCompat.getColor(resources, R.color.color_pref_default_background, getContext().getTheme()));
            // False makes drawMeter tint the meter background with colorBackground.
            useDefaultBackground = false;
        } else {
            colorHigh = defaultColorHigh;
            colorMid = defaultColorMid;
            colorLow = defaultColorLow;
            colorCharging = defaultColorCharging;
            colorPercentText = defaultColorPercentText;

            Resources resources = getResources();
            colorBackground = ResourcesCompat.getColor(resources, R.color.color_pref_default_background, getContext().getTheme());
            // True makes drawMeter clear any tint left from an earlier custom color.
            useDefaultBackground = true;
        }
    }

    /**
     * Text uses only charging, low or normal colors; unlike the arc it has no mid/high split.
     * Charging wins over low, so charge 1 at level 5 gives colorCharging.
     */
    public final void updateText(int level, int charge) {
        int color;

        if (OverlayService.getPrefBoolean("change_text_color_on_event", true)) {
            if (charge > 0) {
                color = colorCharging;
            } else if (level < levelLow) {
                color = colorLow;
            } else {
                color = colorPercentText;
            }
        } else {
            color = colorPercentText;
        }

        // The text views stay null until onFinishInflate finds them, so a call before inflation
        // does nothing.
        if (mPercentText != null) {
            mPercentText.setTextColor(color);
            mPercentText.setText(String.valueOf(level));
        }
        if (mUnitText != null) {
            mUnitText.setTextColor(color);
        }
    }

    /**
     * Needs mMeter bound and carrying a background drawable. A new bitmap replaces the image on
     * every call.
     */
    public void drawMeter(int level, int charge) {

        updateText(level, charge);

        // The bitmap takes the background's intrinsic size, so it must be positive;
        // Bitmap.createBitmap rejects zero or negative dimensions.
        int argbWidth = mMeter.getBackground().getIntrinsicWidth();
        int argbHeight = mMeter.getBackground().getIntrinsicHeight();

        if (!useDefaultBackground) {
            // SRC_IN keeps the drawable's alpha shape and replaces its color with colorBackground.
            mMeter.getBackground().setColorFilter(
                    new PorterDuffColorFilter(colorBackground, PorterDuff.Mode.SRC_IN));
        } else {
            mMeter.getBackground().clearColorFilter();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                argbWidth,
                argbHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        RectF rectF = new RectF(arcLeft, arcTop, arcRight, arcBottom);

        // Segments start at 178° and go counter-clockwise in 18° steps, each sweeping 14° with a
        // 4° gap. The tenth starts at 16° and ends at 2°.
        float angle = 180 - 2;

        // With thresholds 30/50, level 40 and no charge gives colorMid, level 29 colorLow, and
        // level 50 colorHigh.
        if (charge > 0) {
            paint.setColor(colorCharging);
        } else if (level < levelLow) {
            paint.setColor(colorLow);
        } else if (level < levelHigh) {
            paint.setColor(colorMid);
        } else {
            paint.setColor(colorHigh);
        }

        paint.setStrokeWidth(strokeWidthFore);

        // 10%ごとに点灯する目盛りの数
        int count;

        // Lit count is the level divided by ten, rounded up and clamped to 0..10: level 45 gives
        // 5, 90 gives 9, 91 gives 10, and 0 or below gives 0.
        if (level > 90) {
            count = 10;
        } else if (level > 80) {
            count = 9;
        } else if (level > 70) {
            count = 8;
        } else if (level > 60) {
            count = 7;
        } else if (level > 50) {
            count = 6;
        } else if (level > 40) {
            count = 5;
        } else if (level > 30) {
            count = 4;
        } else if (level > 20) {
            count = 3;
        } else if (level > 10) {
            count = 2;
        } else if (level > 0) {
            count = 1;
        } else {
            count = 0;
        }

        // angle carries over into the gray loop, so gray segments continue right after the lit
        // ones.
        for (int i = 0; i < count; i++) {
            canvas.drawArc(rectF, angle, -14, false, paint);
            angle -= 18;
        }

        // 残りの目盛りは灰色で描く
        paint.setColor(colorGray);
        paint.setStrokeWidth(strokeWidthBack);

        if (count < 10) {
            // Draws the remaining 10 - count segments with the thinner back stroke, so lit and
            // unlit always total ten.
            for (int i = count; i <= 9; i++) {
                canvas.drawArc(rectF, angle, -14, false, paint);
                angle -= 18;
            }
        }

        // The meter image shows only after this call; changes to colors or levels do nothing on
        // screen until drawMeter runs again.
        mMeter.setImageBitmap(bitmap);
    }

    /**
     * These accessors return the fields directly with no copying or checks.
     */
    public final int getCOLOR_BACKGROUND() {
        return colorBackground;
    }

    public final int getCOLOR_CHARGING() {
        return colorCharging;
    }

    public final int getCOLOR_GRAY() {
        return colorGray;
    }

    public final int getCOLOR_HIGH() {
        return colorHigh;
    }

    public final int getCOLOR_LOW() {
        return colorLow;
    }

    public final int getCOLOR_MID() {
        return colorMid;
    }

    public final int getCOLOR_PERCENT_TEXT() {
        return colorPercentText;
    }

    public final int getLEVEL_HIGH() {
        return levelHigh;
    }

    public final int getLEVEL_LOW() {
        return levelLow;
    }

    public final ImageView getMMeter() {
        return mMeter;
    }

    public final float getMScale() {
        return scale;
    }

    public final boolean getMUseDefaultBackground() {
        return useDefaultBackground;
    }

    public final Drawable getRESOUCE_NEEDLE() {
        return needle;
    }

    public final float getSTROKE_WIDTH_BACK() {
        return strokeWidthBack;
    }

    public final float getSTROKE_WIDTH_FORE() {
        return strokeWidthFore;
    }

    /**
     * Binds child views by id from the inflated layout; drawMeter and updateText depend on these.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mMeter = (ImageView) findViewById(R.id.meter);
        mPercentText = (TextView) findViewById(R.id.percent);
        mUnitText = (TextView) findViewById(R.id.unit);
    }

    /**
     * Setters only store values; nothing redraws until drawMeter, and updateColors may overwrite
     * the color fields.
     */
    public final void setCOLOR_BACKGROUND(int colorBackground) {
        this.colorBackground = colorBackground;
    }

    public final void setCOLOR_CHARGING(int colorCharging) {
        this.colorCharging = colorCharging;
    }

    public final void setCOLOR_GRAY(int colorGray) {
        this.colorGray = colorGray;
    }

    public final void setCOLOR_HIGH(int colorHigh) {
        this.colorHigh = colorHigh;
    }

    public final void setCOLOR_LOW(int colorLow) {
        this.colorLow = colorLow;
    }

    public final void setCOLOR_MID(int colorMid) {
        this.colorMid = colorMid;
    }

    public final void setCOLOR_PERCENT_TEXT(int colorPercentText) {
        this.colorPercentText = colorPercentText;
    }

    /**
     * No check keeps levelHigh above levelLow; if it is lower, the mid color is never chosen.
     */
    public final void setLEVEL_HIGH(int levelHigh) {
        this.levelHigh = levelHigh;
    }

    public final void setLEVEL_LOW(int levelLow) {
        this.levelLow = levelLow;
    }

    public final void setMMeter(ImageView mMeter) {
        this.mMeter = mMeter;
    }

    public final void setMUseDefaultBackground(boolean useDefaultBackground) {
        this.useDefaultBackground = useDefaultBackground;
    }

    public final void setRESOUCE_NEEDLE(Drawable needle) {
        this.needle = needle;
    }

    public final void setSTROKE_WIDTH_BACK(float strokeWidthBack) {
        this.strokeWidthBack = strokeWidthBack;
    }

    public final void setSTROKE_WIDTH_FORE(float strokeWidthFore) {
        this.strokeWidthFore = strokeWidthFore;
    }
}
