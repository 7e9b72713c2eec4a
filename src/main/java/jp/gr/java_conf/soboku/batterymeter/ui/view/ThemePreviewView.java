/*
 * Recolours an image view whenever its drawable state changes, taking the tint for the new state
 * from the theme_preview_tint colour state list.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.soboku.batterymeter.R;

public final class ThemePreviewView extends AppCompatImageView {

    public ThemePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        Resources res = getResources();
        Context ctx = getContext();
        Resources.Theme theme = ctx.getTheme();

        // tint the preview with the color matching the current drawable state
        ColorStateList colorStateList = ResourcesCompat.getColorStateList(res, R.color.theme_preview_tint, theme);
        // Throws a NullPointerException if the colour resource cannot be resolved, so null never
        // reaches the lookup below.
        Intrinsics.checkNotNull(colorStateList);

        int[] state = getDrawableState();
        // Falls back to 0, a fully transparent colour, when no entry matches the current state;
        // setColorFilter(int) applies the colour in SRC_ATOP mode.
        int paintColor = colorStateList.getColorForState(state, 0);
        setColorFilter(paintColor);
        invalidate();
    }


}
