/*
 * Renders the meter from the band_meter_base drawable in three layers on one bitmap. The first is
 * the shape tinted with the base colour, and the second is the same shape in a status colour, slid
 * left by the missing percentage and clipped to the first layer. The third is the level number
 * near the right edge. A positive status or a low level can recolour the number, governed by the
 * change_text_color_on_event preference read through OverlayService. Flipping has no effect on
 * this meter.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableKt;

import kotlin.jvm.internal.Intrinsics;

import app.ui.meter.MeterView;
import app.ui.meter.PlatformApi;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class BandMeterView extends MeterView {

    @Override
    public final void flipMeter(boolean flip) {
    }

    @Override
    public final void onLevelChanged(int level, int status) {
        if (!this.getMUseDefaultBackground()) {
            Drawable background = this.getMMeter().getBackground();
            background.setColorFilter(new PorterDuffColorFilter(
                    this.getCOLOR_BACKGROUND(),
                    PorterDuff.Mode.SRC_IN));
        } else {
            this.getMMeter().getBackground().clearColorFilter();
        }

        Resources res = this.getResources();
        // With a null theme, the drawables load without resolving theme attributes.
        Resources.Theme theme = null;

        Drawable base = ResourcesCompat.getDrawable(res, R.drawable.band_meter_base, theme);
        if (base == null) {
            // If the drawable cannot be loaded, the method returns early and the meter keeps its
            // previous image.
            return;
        } else {
            base.setBounds(0, 0, base.getIntrinsicWidth(), base.getIntrinsicHeight());

            int bgWidth = base.getIntrinsicWidth();
            int bgHeight = base.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(base.intrin… Bitmap.Config.ARGB_8888)");

            float division = 1.0F;
            Paint bmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(bitmap);
            // SRC_IN with the base colour keeps the drawable's alpha but replaces every pixel
            // colour, giving a solid silhouette.
            Bitmap baseBitmap = DrawableKt.toBitmap(base, base.getIntrinsicWidth(), base.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            bmpPaint.setColorFilter(new PorterDuffColorFilter(
                    this.getCOLOR_BASE(),
                    PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(baseBitmap, 0.0F, 0.0F, bmpPaint);
            Drawable fgBase = ResourcesCompat.getDrawable(this.getResources(), R.drawable.band_meter_base, theme);
            if (fgBase == null) {
                return;
            } else {
                fgBase.setBounds(0, 0, fgBase.getIntrinsicWidth(), fgBase.getIntrinsicHeight());

                // The foreground is rendered from base; fgBase supplies only the size and the null
                // check.
                Bitmap fg = DrawableKt.toBitmap(base, fgBase.getIntrinsicWidth(), fgBase.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                int fgColor;
                if (status > 0) {
                    fgColor = this.getCOLOR_CHARGING();
                } else if (level < this.getLEVEL_LOW()) {
                    fgColor = this.getCOLOR_LOW();
                } else if (level < this.getLEVEL_HIGH()) {
                    fgColor = this.getCOLOR_MID();
                } else {
                    fgColor = this.getCOLOR_HIGH();
                }

                bmpPaint.setColorFilter(new PorterDuffColorFilter(fgColor, PorterDuff.Mode.SRC_IN));
                // SRC_ATOP draws the foreground only where the base layer already has pixels, so
                // the sliding fill never leaves the band shape.
                bmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                if (level < 100) {
                    int sh = fgBase.getIntrinsicWidth();
                    int divisionValue = 100;
                    // The shift is the width times the missing percentage: width 200 at level 75
                    // gives -50 pixels, and level 0 slides it fully out; at 100 or more there is
                    // no shift.
                    float fade = (float)(-sh * (100 - level)) / (float)divisionValue;
                    canvas.translate(fade, 0.0F);
                }

                canvas.drawBitmap(fg, 0.0F, 0.0F, bmpPaint);

                float textSize = 24 * this.getMScale();

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(textSize);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);

                float textWidth = textPaint.measureText(String.valueOf(level));
                // Centres the text box vertically, then raises it 2 scaled pixels: height 40, text
                // size 24 and scale 1 give an hOffset of 6.
                float mBase = (float)base.getIntrinsicHeight() - textPaint.getTextSize();
                float hOffset = mBase / 2 - 2 * this.getMScale();

                // Right-aligns the number with a margin of 6 scaled pixels: width 200 and text
                // width 26 give 168 at scale 1.
                float wOffset = (float)base.getIntrinsicWidth() - textWidth - 6 * this.getMScale();
                // Drops the fade translation so the text is placed from the bitmap origin.
                canvas.setMatrix(null);
                canvas.translate(wOffset, hOffset);
                Layout mLayout;

                // The layout is exactly as wide as the measured number; older platforms use the
                // StaticLayout constructor with spacing multiplier 1, no extra spacing and no font
                // padding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mLayout = PlatformApi.withoutPadding(PlatformApi.withLineSpacing(PlatformApi.obtainBuilder(String.valueOf(level), String.valueOf(level).length(), textPaint, (int)textWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL))).build();
                } else {
                    mLayout = new StaticLayout(String.valueOf(level), textPaint, (int)textWidth, Layout.Alignment.ALIGN_NORMAL, division, 0.0F, false);
                }

                Intrinsics.checkNotNullExpressionValue(mLayout, "if(Build.VERSION.SDK_INT… 0f, false)\n            }");
                // For levels of 70 or more with the preference on, a positive status or a level
                // below LEVEL_LOW first draws the number as a thick stroke in the base colour with
                // the text colour's alpha. The fill drawn afterwards then sits inside that
                // outline.
                if (level >= 70) {
                    boolean changeTextColor = OverlayService.getPrefBoolean("change_text_color_on_event", true);
                    if (changeTextColor && (status > 0 || level < this.getLEVEL_LOW())) {
                        textPaint.setColor(ColorUtils.setAlphaComponent(this.getCOLOR_BASE(), Color.alpha(this.getCOLOR_PERCENT_TEXT())));
                        textPaint.setStyle(Paint.Style.STROKE);
                        textPaint.setStrokeWidth(this.getMScale() * 5);
                        mLayout.draw(canvas);
                    }
                }

                // The number uses the percent-text colour unless the preference is on, which is
                // the default. In that case a positive status takes the charging colour and a
                // level below LEVEL_LOW takes the low colour.
                boolean changeTextColor = OverlayService.getPrefBoolean("change_text_color_on_event", true);
                int mTextColor = this.getCOLOR_PERCENT_TEXT();
                if (changeTextColor) {
                    if (status > 0) {
                        mTextColor = this.getCOLOR_CHARGING();
                    } else if (level < this.getLEVEL_LOW()) {
                        mTextColor = this.getCOLOR_LOW();
                    }
                }

                textPaint.setColor(mTextColor);
                textPaint.setStyle(Paint.Style.FILL);
                mLayout.draw(canvas);
                this.getMMeter().setImageBitmap(bitmap);
            }
        }
    }

    public BandMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
