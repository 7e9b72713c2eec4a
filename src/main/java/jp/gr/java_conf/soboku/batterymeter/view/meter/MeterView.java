/*
 * A FrameLayout base class for the battery meters. It holds the percent text, the unit text and an
 * image that receives a drawn meter bitmap. The constructor calls readAttributes, which loads
 * colours and stroke widths from styled attributes, keeps copies of the colours as defaults, reads
 * the level thresholds from the default SharedPreferences, and lets loadColors apply any user
 * colour override. onFinishInflate binds the child views, and updateMeter needs those views. In
 * this class, updateMeter colours the text by level and draws a ten-segment arc. Subclasses
 * replace updateMeter but reuse these fields.
 */
package jp.gr.java_conf.soboku.batterymeter.view.meter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.gr.java_conf.soboku.batterymeter.Attrs;
import jp.gr.java_conf.soboku.batterymeter.R;

/**
 * メーター表示用 View クラス
 */
public class MeterView extends FrameLayout {

	/**
	 * density is set in its field initializer before the fields below it are set. Subclass field
	 * initializers run after this constructor, so they can also use it.
	 */
	public final float density = this.getResources().getDisplayMetrics().density;    // 画面密度を求める

	/* ==================================================
	 * メーターアークの数値設定
	 * --------------------------------------------------
	 */
	final int arcLeft = (int)(14.0f * density),
				arcRight = (int)(50.0f * density),
				arcTop = (int)(-16.0f * density),
				arcBottom = (int)(20.0f * density);

	/* ==================================================
	 * メーター上の各種View
	 * --------------------------------------------------
	 */
	public TextView percentText, unitText;
	public ImageView meterImage;

	/* ==================================================
	 * 属性値群
	 * --------------------------------------------------
	 */
	public int percentColor;
	public int chargingColor;
	public int lowColor;
	public int midColor;
	public int highColor;
	public int backgroundColor;
	public float strokeWidth;
	public float backgroundStrokeWidth;
	public boolean hasMidLevel;

	/* ==================================================
	 * SharedPreferences
	 * --------------------------------------------------
	 */
	public SharedPreferences preferences;
	/**
	 * Both thresholds are read only in readAttributes, with defaults 50 and 30. loadColors does
	 * not reload them.
	 */
	public int highLevel;
	public int lowLevel;

	/**
	 * PreferencesScreen で指定した色を使わないときに利用する元の色（Color）
	 */
	public int defaultPercentColor;
	public int defaultChargingColor;
	public int defaultLowColor;
	public int defaultMidColor;
	public int defaultHighColor;

	/**
	 * 背景色に使用するタイントカラー
	 * PreferenceScreenから取得した値か、デフォルトの色
	 */
	public int backgroundTint;

	/**
	 * デフォルト背景を使用するかどうか
	 */
	public boolean useDefaultBackground;

	/**
	 * readAttributes runs here before inflation finishes, so the colours are ready before
	 * onFinishInflate binds the views.
	 */
	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);
	}

	/**
 	 * セグメントを描画する
	 * 点灯するセグメント数はレベルを 10% 刻みで求める
	 */
	private void drawSegments(Paint meterPaint, Canvas workCanvas, RectF meterRect, int level) {
		// litSegments rounds level up to whole tens and clamps to 0 to 10. For example, 45 gives 5
		// and 100 gives 10.
		int litSegments;
		int angle;

		if (level > 90) {
			litSegments = 10;
		} else if (level > 80) {
			litSegments = 9;
		} else if (level > 70) {
			litSegments = 8;
		} else if (level > 60) {
			litSegments = 7;
		} else if (level > 50) {
			litSegments = 6;
		} else if (level > 40) {
			litSegments = 5;
		} else if (level > 30) {
			litSegments = 4;
		} else if (level > 20) {
			litSegments = 3;
		} else if (level > 10) {
			litSegments = 2;
		} else if (level > 0) {
			litSegments = 1;
		} else {
			litSegments = 0;
		}

		// Angles grow clockwise from 3 o'clock, so 178 is just below 9 o'clock. Each segment
		// sweeps 14 degrees counterclockwise and steps 18, which leaves 4 degree gaps. The tenth
		// segment starts at 16 and ends at 2, near 3 o'clock.
		angle = 178;

		// セグメントを 1つずつずらして描画
		//
		for (int i = 0; i < litSegments; i++)  {
			workCanvas.drawArc(meterRect, angle, -14f, false, meterPaint);
			angle -= 18;
		}

		// From here on the paint holds the unlit colour and width. The shared angle carries on
		// where the lit segments stopped.
		meterPaint.setColor(backgroundColor);
		meterPaint.setStrokeWidth(backgroundStrokeWidth); // 非点灯部分の線の太さを変更

		if (litSegments < 10) {
			for (int i = litSegments; i < 10; i++)  {
				workCanvas.drawArc(meterRect, angle, -14, false, meterPaint);
				angle -= 18;
			}
		}
	}

	/**
	 * デフォルトカラーをPreferenceScreenで指定した色で上書きする
	 */
	public final void loadColors() {
		// Each override key falls back to its default colour when missing. The background tint
		// falls back to a colour resource.
		if (preferences.getBoolean("change_colors", false) == true) {
			highColor = preferences.getInt("selected_color_high", defaultHighColor);
			midColor = preferences.getInt("selected_color_mid", defaultMidColor);
			lowColor = preferences.getInt("selected_color_low", defaultLowColor);
			chargingColor = preferences.getInt("selected_color_charging", defaultChargingColor);
			percentColor = preferences.getInt("selected_color_percent_text", defaultPercentColor);
			backgroundTint = preferences.getInt("selected_color_background", getContext().getResources().getColor(R.color.color_pref_default_background));
			useDefaultBackground = false;

		} else {
			highColor = defaultHighColor;
			midColor = defaultMidColor;
			lowColor = defaultLowColor;
			chargingColor = defaultChargingColor;
			percentColor = defaultPercentColor;
			backgroundTint = getContext().getResources().getColor(R.color.color_pref_default_background);
			// This flag makes updateMeter clear the colour filter on the background.
			useDefaultBackground = true;
		}
	}

	/**
	 * TypedArray からユーザー指定の属性値を読み込む
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		// A missing colour attribute reads as 0, which is fully transparent.
		TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.Styleables.MeterView);

		percentColor = ta.getColor(6, 0x0000);
		chargingColor = ta.getColor(5, 0x0000);
		lowColor = ta.getColor(3, 0x0000);
		midColor = ta.getColor(4, 0x0000);
		highColor = ta.getColor(2, 0x0000);
		backgroundColor = ta.getColor(1, 0x0000);
		backgroundTint = 0xFFFFFFFF;

		// 線幅は dp 単位の値として扱う
		//
		strokeWidth = ta.getFloat(9, 1.0f) * density;
		backgroundStrokeWidth = ta.getFloat(8, 1.0f) * density;
		hasMidLevel = ta.getBoolean(0, false);

		ta.recycle();

		// 色は PreferenceScreen で上書き可能なため
		// 初期値（defaultPercentColor 他）を保持しておく
		//
		defaultPercentColor = percentColor;
		defaultChargingColor = chargingColor;
		defaultLowColor = lowColor;
		defaultMidColor = midColor;
		defaultHighColor = highColor;

		// The thresholds and colour overrides come from the app's default SharedPreferences.
		// loadColors must come after the defaults above are copied.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		highLevel = preferences.getInt("level_high", 50);
		lowLevel = preferences.getInt("level_low", 30);
		loadColors();
	}

	/**
	 * ％テキスト、単位テキスト、メーターイメージの View を取得する
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// The layout must contain these three ids. updateMeter uses the views without checking for
		// null.
		meterImage = (ImageView)findViewById(R.id.meter);
		percentText = (TextView)findViewById(R.id.percent);
		unitText = (TextView)findViewById(R.id.unit);
	}

	/**
	 * メーターの描画を行う
	 *
	 * 1. ％テキストの値を更新し文字色を処理する
	 * 2. 背景とメーターを描画する
	 */
	public void updateMeter(final int level, int charging) {
		// Example with lowLevel 30 and highLevel 50: level 20 uses lowColor. Level 40 uses
		// midColor if hasMidLevel is set, otherwise percentColor. Level 60 uses highColor or
		// percentColor in the same way.
		percentText.setText(String.valueOf(level));

		if (charging > 0) {
			// 充電中
			percentText.setTextColor(chargingColor);
			unitText.setTextColor(chargingColor);

		} else {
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

		// 色の変更が有効であれば背景に色フィルタをかける
		// さもなくば背景色をリセットする
		//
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

		RectF meterArcRect = new RectF(arcLeft, arcTop, arcRight, arcBottom);

		// The segment colour always uses three bands, whatever hasMidLevel says. A level equal to
		// lowLevel is already mid, and a level equal to highLevel is already high.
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

		meterPaint.setStrokeWidth(strokeWidth); // 属性で指定された線の太さ
		drawSegments(meterPaint, workCanvas, meterArcRect, level);

		// A new bitmap is made on every update, and this replaces the previous one.
		meterImage.setImageBitmap(workImage);
	}
}
