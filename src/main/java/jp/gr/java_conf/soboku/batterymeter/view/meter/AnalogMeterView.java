/*
 * Draws an analog gauge: a coloured arc and a needle bitmap rotated by level, painted into a new
 * bitmap the size of meterImage's background and then shown in meterImage. While charging, the arc
 * is a track in backgroundColor with a chargingColor part whose length follows the level.
 * Otherwise a sweep gradient goes from highColor through midColor to lowColor, with its colour
 * stops placed from highLevel and lowLevel. It uses the colours, levels and strokeWidth set by the
 * parent's readAttributes, and meterImage set in onFinishInflate, so updateMeter needs a finished
 * inflate. Unlike the other meters, it does not touch the percent or unit text.
 */
package jp.gr.java_conf.soboku.batterymeter.view.meter;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.gr.java_conf.soboku.batterymeter.Attrs;

public class AnalogMeterView extends MeterView {

	/* ==================================================
	 * メーターアークの数値設定
	 * --------------------------------------------------
	 */
	final int arcLeft2 = (int)(18.0f * density),
				arcRight2 = (int)(46.3 * density),
				arcTop2 = (int)(-7.3 * density),
				arcBottom2 = (int)(20.7 * density);

	/* ==================================================
	 * 針位置の数値設定
	 * --------------------------------------------------
	 */
	final int centerX = (int)(32.0f * density),
					centerY = (int)(6.7 * density),
					bitmapWidth = (int)(4.0f * density),
					bitmapHeight = (int)(15.0f * density),
					bitmapX = centerX - bitmapWidth / 2,
					bitmapY = (int)(centerY - 1.7 * density);

	/* ==================================================
	 * メーター針ドローアブル
	 * --------------------------------------------------
	 */
	private Drawable needleDrawable;

	/**
	 * The parent constructor has already read the attributes. Here they are read again, and index
	 * 7 of the same styleable supplies the needle drawable.
	 */
	public AnalogMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 属性を読み込み直し、メーター針のドローアブルを取得する
		//
		readAttributes(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.Styleables.MeterView);

		// updateMeter casts this drawable to BitmapDrawable, so the attribute must name a bitmap
		// drawable.
		needleDrawable = ta.getDrawable(7);
		ta.recycle();
	}

	@Override
	public final void updateMeter(final int level, int charging) {
		// メーター描画には ImageView の背景ドローアブルのサイズを流用する
		//
		int w = meterImage.getBackground().getIntrinsicWidth();
		int h = meterImage.getBackground().getIntrinsicHeight();

		if (useDefaultBackground == false) {
			// The tint colours only the background's own pixels, because of SRC_IN. With default
			// colours the filter is removed instead.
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

		RectF meterArcRect2 = new RectF(arcLeft2, arcTop2, arcRight2, arcBottom2);

		meterPaint.setStyle(Paint.Style.STROKE);
		meterPaint.setStrokeWidth(strokeWidth);

		if (charging > 0) {

			// 充電中
			//
			meterPaint.setShader(null);

			meterPaint.setColor(backgroundColor);
			// drawArc angles start at 3 o'clock and grow clockwise. Starting at 203 degrees, the
			// -226 degree sweep runs counterclockwise, which draws the full track.
			workCanvas.drawArc(meterArcRect2, 180 + 23, -204 - 22, false, meterPaint);

			meterPaint.setColor(chargingColor);
			// Integer maths: level 50 gives 50 * -226 / 100 = -113, half the track. Level 100
			// gives -226, the whole track.
			workCanvas.drawArc(meterArcRect2, 180 + 23, level * -226 / 100, false, meterPaint);

		} else {

			// レベルに応じた色のグラデーションで円弧を描画する
			//
			ArgbEvaluator evaluator = new ArgbEvaluator();
			// tmpColor1 is halfway from highColor to midColor, and tmpColor2 is 30 percent of the
			// way from midColor to lowColor.
			Integer tmpColor1 = (Integer) evaluator.evaluate(0.5f, highColor, midColor);
			Integer tmpColor2 = (Integer) evaluator.evaluate(0.3f, midColor, lowColor);

			int[] colors = {
					highColor,
					highColor,
					tmpColor1,
					midColor,
					tmpColor2,
					lowColor,
					lowColor,
					Color.BLACK
			};

			// 各位置はレベルを円弧の範囲（0.62）に換算した値
			//
			float[] positions = {
					0.00f,
					(100 - (highLevel + 100) / 2) * 0.62f / 100,
					(100 - highLevel) * 0.62f / 100,
					(100 - (highLevel + lowLevel) / 2) * 0.62f / 100,
					(100 - lowLevel) * 0.62f / 100,
					(100 - lowLevel / 2) * 0.62f / 100,
					0.62f,
					1.00f
			};

			// 0.62 of the circle is about 223 degrees, close to the 226 degree arc. Each stop is
			// (100 - level) * 0.62 / 100, with integer halving inside. With highLevel 50 and
			// lowLevel 30 the stops are 0, 0.155, 0.31, 0.372, 0.434, 0.527, 0.62 and 1.0. High
			// colours therefore sit at the start of the arc.
			meterPaint.setShader(new SweepGradient(centerX, centerY, colors, positions));

			// 開始位置を微調整
			workCanvas.rotate(-23, centerX, centerY);
			// The gradient's angle zero is at 3 o'clock. Rotating the canvas by -23 degrees first
			// puts the gradient's start and the arc's start at the same spot.
			workCanvas.drawArc(meterArcRect2, 0, 226, false, meterPaint);
			// The canvas is rotated back so that the needle rotation below starts from the
			// unrotated canvas.
			workCanvas.rotate(23, centerX, centerY);
		}

		// メーター針のビットマップを縮小し、レベルに応じた角度で描画する
		//
		Bitmap meterNeedle = ((BitmapDrawable) needleDrawable).getBitmap();
		// The needle is scaled to 4 by 15 dp on every update. It is drawn at bitmapX and bitmapY,
		// so its top sits 1.7 dp above the pivot.
		Bitmap needleImage0 = Bitmap.createScaledBitmap(meterNeedle, bitmapWidth, bitmapHeight, true);

		// Integer maths: level 50 gives 0 degrees, 100 gives 110 and 0 gives -110. Rotating by
		// -degrees turns the needle counterclockwise as the level rises.
		int degrees = (110 * (level - 50) / 50);
		workCanvas.rotate(-degrees, centerX, centerY);
		workCanvas.drawBitmap(needleImage0, bitmapX, bitmapY, meterPaint);
		// Undoing the rotation leaves the canvas at its starting state.
		workCanvas.rotate(degrees, centerX, centerY);

		// The new bitmap replaces meterImage's content. The background drawable stays in place
		// behind it.
		meterImage.setImageBitmap(workImage);
	}
}
