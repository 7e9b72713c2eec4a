/*
 * Draws a ring meter: a full circle whose lit part, measured from the top, grows with the level.
 * The rest of the circle is drawn in backgroundColor at backgroundStrokeWidth. The text has only
 * two states besides charging: lowColor below lowLevel, otherwise percentColor, whatever
 * hasMidLevel says. The ring colour uses the three bands split at lowLevel and highLevel.
 */
package jp.gr.java_conf.soboku.batterymeter.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RingMeterView extends MeterView {

	/* ==================================================
	 * リングのピクセル数設定
	 * --------------------------------------------------
	 */
	final int ringLeft = (int)(12.7 * density),
				ringTop = (int)(6.1 * density),
				ringRight = ringLeft + (int)(12f * density),
				ringBottom = ringTop + (int)(12f * density);

	/**
	 * readAttributes runs again after the parent constructor, reloading the colours, thresholds
	 * and colour override.
	 */
	public RingMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 属性を読み込み直す
		//
		readAttributes(context, attrs);
	}

	@Override
	public final void updateMeter(int level, int charging) {
		percentText.setText(String.valueOf(level));

		if (charging > 0) {
			// 充電中
			percentText.setTextColor(chargingColor);
			unitText.setTextColor(chargingColor);

		} else {
			// With lowLevel 30: level 29 shows lowColor and level 30 shows percentColor.
			if (level < lowLevel) {
				// Low
				percentText.setTextColor(lowColor);
				unitText.setTextColor(lowColor);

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
		meterPaint.setStyle(Paint.Style.STROKE);
		meterPaint.setStrokeCap(Paint.Cap.BUTT);

		RectF meterArcRect = new RectF(ringLeft, ringTop, ringRight, ringBottom);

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

		// With integer maths, level 45 gives a lit sweep of -(16200 / 100) = -162 degrees, drawn
		// counterclockwise from 270 (the top).
		meterPaint.setStrokeWidth(strokeWidth);

		//
		// Ring Meter は 270度（上端）を起点とし、点灯部分は反時計回りに描画する
		//
		workCanvas.drawArc(meterArcRect, 270, -(360 * level / 100), false, meterPaint);

		meterPaint.setColor(backgroundColor); // 非点灯部分の線の色を変更
		meterPaint.setStrokeWidth(backgroundStrokeWidth); // 非点灯部分の線の太さを変更
		// The unlit part runs clockwise from the top. Level 45 gives 198 degrees, which completes
		// 360 with the lit part. Level 33 gives -118 and 241, so truncation can leave a 1 degree
		// gap.
		workCanvas.drawArc(meterArcRect, 270, (360 * (100 - level) / 100), false, meterPaint);

		// The image now shows the new bitmap. The tinted or plain background stays behind it.
		meterImage.setImageBitmap(workImage);
	}
}
