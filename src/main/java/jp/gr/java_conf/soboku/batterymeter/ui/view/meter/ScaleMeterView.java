/*
 * Renders a battery scale as a strip image shifted left in proportion to the charge level and
 * trimmed to the meter background's width minus a margin on each side. It also tints a separate
 * marker view by level. onFinishInflate must run before onLevelChanged, because the marker it
 * looks up is used at the end of every update. Each update decodes the strip resource again and
 * allocates a new bitmap for the meter image.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import app.ui.meter.MeterView;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class ScaleMeterView extends MeterView {
    /**
     * Set in onFinishInflate. onLevelChanged throws if it is still null when it reaches the
     * marker.
     */
    public ImageView markerView;

    public ScaleMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // region Initialize
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View findViewById = findViewById(R.id.scale_marker);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.scale_marker)");
        this.markerView = (ImageView) findViewById;
    }
    // endregion

    // region Major Operation - flipMeter
    @Override
    public final void flipMeter(boolean flip) {
    }
    // endregion

    // region Major Operation - onLevelChanged
    @Override
    public final void onLevelChanged(int percent, int chargeState) {
        int bgWidth = this.getMMeter().getBackground().getIntrinsicWidth();
        int bgHeight = this.getMMeter().getBackground().getIntrinsicHeight();

        if (!this.getMUseDefaultBackground()) {
            this.getMMeter().getBackground().setColorFilter(new PorterDuffColorFilter(
                    this.getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN
            ));
        } else {
            this.getMMeter().getBackground().clearColorFilter();
        }

        // Margin trimmed from each side of the output, scaled by getMScale. At a scale of 2 it is
        // 24 px, so a 200 px wide background yields a 152 px wide bitmap.
        int resizeLeft = (int) (12 * this.getMScale());
        int resizeRight = resizeLeft;

        Bitmap resizedBitmap = Bitmap.createBitmap(
                bgWidth - (resizeLeft + resizeRight), bgHeight, Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(resizedBitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap src = BitmapFactory.decodeResource(this.getResources(), R.drawable.scale_meter_strip);
        // Pixels the strip shifts per percent: the strip's width beyond the background width,
        // spread over 100 steps. A 1000 px strip on a 200 px background gives 8, so 50 percent
        // shifts it 400 px left. Subtracting the 24 px margin then draws it at x = -424.
        float srcBlankWidth = (src.getWidth() - bgWidth) / 100F;
        float srcTranslated = - srcBlankWidth * percent;
        srcTranslated -= resizeLeft;

        int color;
        // The preference defaults to true. When it is off, the strip always takes the text colour,
        // whatever the charge state or level.
        if (OverlayService.getPrefBoolean("change_text_color_on_event", true)) {
            if (chargeState > 0) {
                color = this.getCOLOR_CHARGING();
            } else if (percent < this.getLEVEL_LOW()) {
                color = this.getCOLOR_LOW();
            } else {
                color = this.getCOLOR_PERCENT_TEXT();
            }
        } else {
            color = this.getCOLOR_PERCENT_TEXT();
        }

        // SRC_IN keeps the strip's alpha shape and fills all of it with the single chosen colour.
        paint.setColorFilter(
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        );
        canvas.drawBitmap(src, srcTranslated, 0, paint);
        this.getMMeter().setImageBitmap(resizedBitmap);

        // The marker uses its own four-band scheme, independent of the preference above, and
        // charging takes precedence over any level.
        if (chargeState > 0) {
            color = this.getCOLOR_CHARGING();
        } else if (percent < this.getLEVEL_LOW()) {
            color = this.getCOLOR_LOW();
        } else if (percent < this.getLEVEL_HIGH()) {
            color = this.getCOLOR_MID();
        } else {
            color = this.getCOLOR_HIGH();
        }

        View view = this.markerView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("markerView");
            throw null;
        }

        view.getBackground().setColorFilter(
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        );
    }
    // endregion
}
