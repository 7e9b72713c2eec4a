/*
 * Paints a text view's text itself, centred horizontally, at a vertical position set by an
 * alignment mode read from XML. Mode 1 works from the text's own bounds, and mode 2 from the view
 * top plus the canvas clip height.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.flipdigit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import jp.gr.java_conf.soboku.batterymeter.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * A view that displays a text digits for flip down
 *
 */
public final class AlignedTextView extends AppCompatTextView {

    public final Rect clipRect = new Rect();
    public int alignment = 1;
    /**
     * Only 1 and 2 are stored; any other value keeps the current mode, which starts at 1.
     */
    private void setAlignment (int alignment) {
        switch (alignment) {
            case 1:
                this.alignment = 1;
                break;
            case 2:
                this.alignment = 2;
                break;
        }
    }

    public AlignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignedTextView, 0, 0);
            Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr…extView, defStyleAttr, 0)");
            // 0 means the attribute is absent, so mode 1 stays.
            int alignment = typedArray.getInt(0, 0);
            if (alignment != 0) {
                setAlignment(alignment);
            }
            invalidate();
            typedArray.recycle();
        }
    }


    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");

        // One Rect holds the clip bounds and then the text bounds, so drawing allocates nothing.
        Rect clipRect = this.clipRect;

        // 親のクリッピング領域を取得
        canvas.getClipBounds(clipRect);
        int parentBottom = clipRect.height();

        // textのバウンディングボックス取得
        Paint paint = getPaint();
        paint.getTextBounds(getText().toString(), 0, getText().length(), clipRect);
        int descent = clipRect.bottom;

        // move the text bounds to the origin
        clipRect.offset(-clipRect.left, -clipRect.top);
        paint.setTextAlign(Paint.Align.CENTER);

        float x = 0f;
        int textY = alignment;
        // Bounds with top -30 and bottom 6 give a descent of 6 and, after the offset, a height of
        // 36, so mode 1 yields y = 36 - 6 - 18 = 12, halving with integer division.
        float y = textY == 1 ? clipRect.bottom - descent - (clipRect.bottom - clipRect.top) / 2
                : textY == 2 ?
                        getTop() + parentBottom + (clipRect.bottom - clipRect.top) / 2
                        : 0f;
        int width = getWidth();
        x += width / 2;

        // super.onDraw is not called, so this drawText alone paints the text, in the current text
        // colour read on each draw.
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), x, y, getPaint());

    }
}
