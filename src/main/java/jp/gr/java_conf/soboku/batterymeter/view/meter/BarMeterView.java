/*
 * Draws a horizontal meter of ten short bars in a new bitmap the size of meterImage's background,
 * and colours the percent and unit text. The text follows the parent's rules (low, then mid or
 * high when hasMidLevel is set, otherwise percentColor). The bars always use three bands split at
 * lowLevel and highLevel, or chargingColor while charging. One lit bar is drawn for each started
 * 10 percent, and the remaining bars are drawn in backgroundColor.
 */
package jp.gr.java_conf.soboku.batterymeter.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

/**
 * バーメーター
 */
public class BarMeterView extends MeterView {

	/* ==================================================
	 * バーの数値設定
	 * --------------------------------------------------
	 */
	final int barLeft = (int)(12.0f * density),
				barY = (int)(3.3f * density);

	/**
	 * Bars are 2.8 dp long and start every 4.2 dp, which leaves a 1.4 dp gap. Bar i spans barLeft
	 * + 4.2i to barLeft + 4.2i + 2.8 dp, so the tenth bar ends 52.6 dp from the left edge.
	 */
	final float barStrokeWidth = 3.0f * density,
			barOffset = 4.2f * density,
			barLength = 2.8f * density;

	public BarMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 属性を読み込み直す
		//
		readAttributes(context, attrs);
	}

	/**
	 * The chain below rounds level up to whole tens: 45 gives 5 bars, 91 gives 10 and 10 gives 1.
	 * Values of 0 or less give 0 bars, and values above 100 give 10.
	 */
	private void drawBars(Paint meterPaint, Canvas workCanvas, int level) {
		int lit_bars;

		if (level > 90) {
			lit_bars = 10;
		} else if (level > 80) {
			lit_bars = 9;
		} else if (level > 70) {
			lit_bars = 8;
		} else if (level > 60) {
			lit_bars = 7;
		} else if (level > 50) {
			lit_bars = 6;
		} else if (level > 40) {
			lit_bars = 5;
		} else if (level > 30) {
			lit_bars = 4;
		} else if (level > 20) {
			lit_bars = 3;
		} else if (level > 10) {
			lit_bars = 2;
		} else if (level > 0) {
			lit_bars = 1;
		} else {
			lit_bars = 0;
		}

		for (int i = 0; i < lit_bars; i++) {
			workCanvas.drawLine(barLeft + (barOffset * i), barY, (barOffset * i) + barLength + barLeft, barY, meterPaint);
		}

		// This changes the caller's paint. The unlit bars keep the same fixed stroke width, unlike
		// the parent's segments, which switch to backgroundStrokeWidth.
		meterPaint.setColor(backgroundColor);

		// When all ten bars are lit, no unlit bar is drawn.
		if (lit_bars < 10) {
			// 消灯しているバーを描画（背景色を表示）
			for (int i = lit_bars ; i < 10; i++) {
				workCanvas.drawLine(barLeft + (barOffset * i), barY, (barOffset * i) + barLength + barLeft, barY, meterPaint);
			}
		}
	}

	@Override
	public final void updateMeter(int level, int charging) {
		percentText.setText(String.valueOf(level));

		if (charging > 0) {
			// 充電中
			percentText.setTextColor(chargingColor);
			unitText.setTextColor(chargingColor);

		} else {
			// Example with lowLevel 30, highLevel 50, level 40 and hasMidLevel false: the text
			// uses percentColor, while the bars below still use midColor.
			if (level < lowLevel) {
				// Low
				percentText.setTextColor(lowColor);
				unitText.setTextColor(lowColor);

			} else if (hasMidLevel == true) {
				// Mid

				if (level < highLevel) {
					percentText.setTextColor(midColor);
					unitText.setTextColor(midColor);

				} else {
					// High
					percentText.setTextColor(highColor);
					unitText.setTextColor(highColor);
				}

			} else {
				// Normal
				percentText.setTextColor(percentColor);
				unitText.setTextColor(percentColor);
			}
		}

		// メーター描画には ImageView の背景ドローアブルのサイズを流用する
		//
		int w = meterImage.getBackground().getIntrinsicWidth();
		int h = meterImage.getBackground().getIntrinsicHeight();

		if (useDefaultBackground == false) {
			meterImage.getBackground().setColorFilter(new PorterDuffColorFilter(backgroundTint, PorterDuff.Mode.SRC_IN));
		} else {
			meterImage.getBackground().clearColorFilter();
		}

		// 作業用ビットマップを生成しメーター値を描画する
		// 作業用ビットマップは生成後にイメージビューの画像として表示される
		//
		Bitmap workImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas workCanvas = new Canvas(workImage);

		Paint meterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Canvas.drawLine ignores the paint style and always strokes. BUTT caps keep each bar
		// exactly barLength long, with no cap added past its ends.
		meterPaint.setStyle(Paint.Style.FILL);
		meterPaint.setStrokeCap(Paint.Cap.BUTT);

		if (charging > 0) {
			meterPaint.setColor(chargingColor);
		} else {
			if (level < lowLevel) {
				meterPaint.setColor(lowColor);
			} else if (level < highLevel) {
				meterPaint.setColor(midColor);
			} else {
				meterPaint.setColor(highColor);
			}
		}

		// バーメーターでは属性の線の太さではなく、
		// 固定のバーの太さで線を描画させる
		//
		meterPaint.setStrokeWidth(barStrokeWidth);
		drawBars(meterPaint, workCanvas, level);

		meterImage.setImageBitmap(workImage);
	}
}
