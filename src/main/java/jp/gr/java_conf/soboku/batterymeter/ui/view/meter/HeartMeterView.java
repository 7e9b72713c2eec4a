/*
 * Draws the battery level as a heart-shaped pie gauge. onLevelChanged paints 36° wedges into an
 * offscreen bitmap sized like the meter's background, colours filled wedges either by level
 * thresholds or by a charging palette, then cuts the pie to the heart outline and hands the bitmap
 * to the meter image. Wedge colours come from interpolateColor, which blends ARGB channels between
 * colour stops.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.ui.meter.MeterView;

import jp.gr.java_conf.soboku.batterymeter.R;

public final class HeartMeterView extends MeterView {
  /**
   * Bounding square of the pie, 54 units a side times the meter scale, with its top 4 units above
   * the bitmap; angle 270° is its top.
   */
  public final float rectLeft = 37 * getMScale();
  public final float rectRight = 91 * getMScale();
  public final float rectTop = -4 * getMScale();
  public final float rectBottom = 50 * getMScale();

  public HeartMeterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onLevelChanged(int level, int status) {
    int imageWidth = getMMeter().getBackground().getIntrinsicWidth();
    int imageHeight = getMMeter().getBackground().getIntrinsicHeight();
    // A custom background is tinted through SRC_IN, which keeps the drawable's alpha shape but
    // replaces its colour.
    if (!getMUseDefaultBackground()) {
      getMMeter().getBackground().setColorFilter(
          new PorterDuffColorFilter(getCOLOR_BACKGROUND(), PorterDuff.Mode.SRC_IN)
      );
    } else {
      getMMeter().getBackground().clearColorFilter();
    }
    Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    Bitmap foreground = BitmapFactory.decodeResource(getResources(), R.drawable.heart_meter_foreground_red);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setFilterBitmap(true);
    RectF arcRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
    RectF destRect = new RectF(0, 0, imageWidth, imageHeight);
    // Seven colours sampled at positions 0 to 6, with LOW, MID and HIGH at 0, 3 and 6, so the
    // in-between entries are blends of neighbours.
    int[] cs = {getCOLOR_LOW(), getCOLOR_MID(), getCOLOR_HIGH()};
    float[] ps = {0, 3, 6};
    int[] levelNormalCs = {
        interpolateColor(cs, ps, 0.0F),
        interpolateColor(cs, ps, 1.0F),
        interpolateColor(cs, ps, 2.0F),
        interpolateColor(cs, ps, 3.0F),
        interpolateColor(cs, ps, 4.0F),
        interpolateColor(cs, ps, 5.0F),
        interpolateColor(cs, ps, 6.0F)
    };
    // Each threshold is scaled to tenths and shifted down by one to land on the wedge-index scale.
    // The midpoints between 0, LEVEL_LOW, LEVEL_HIGH and 100 carry the blended colours, and 0 and
    // 9 pin the first and last wedge.
    float[] levelNormalPs = {
        0F,
        1F * ((getLEVEL_LOW() / 2 + 5) / 10) - 1F,
        1F * ((getLEVEL_LOW() + 5) / 10) - 1F,
        1F * (((getLEVEL_LOW() + getLEVEL_HIGH()) / 2 + 5) / 10) - 1F,
        1F * ((getLEVEL_HIGH() + 5) / 10) - 1F,
        1F * (((getLEVEL_HIGH() + 100) / 2 + 5) / 10) - 1F,
        9F
    };
    // Darker shade, the charging color itself, and a lighter shade
    int[] levelCharge = {
        Color.argb(
            Color.alpha(getCOLOR_CHARGING()),
            (int) (Color.red(getCOLOR_CHARGING()) * (1 - (1 - 0.1F) / 255 - 0.1F)),
            (int) (Color.green(getCOLOR_CHARGING()) * (1 - (1 - 0.1F) / 255 - 0.1F)),
            (int) (Color.blue(getCOLOR_CHARGING()) * (1 - (1 - 0.1F) / 255 - 0.1F))
        ),
        getCOLOR_CHARGING(),
        Color.argb(
            Color.alpha(getCOLOR_CHARGING()),
            (int) ((Color.red(getCOLOR_CHARGING()) * (1 - 0.1F) / 255 + 0.1F) * 255),
            (int) ((Color.green(getCOLOR_CHARGING()) * (1 - 0.1F) / 255 + 0.1F) * 255),
            (int) ((Color.blue(getCOLOR_CHARGING()) * (1 - 0.1F) / 255 + 0.1F) * 255)
        )
    };
    // Wedge 0 gets the darker shade, wedge 4 the charging colour and wedge 9 the lighter one. The
    // darker shade scales a channel by about 0.8965 (red 200 becomes 179). The lighter one is 0.9c
    // + 25.5 (200 becomes 205).
    float[] levelChargePs = {
        0F, 4F, 9F
    };
    // Rounds up to whole tenths: level 0 gives 0, levels 1 to 10 give 1, and 91 to 100 give 10. An
    // empty battery leaves level10Index at -1.
    int level10 = (level + 9) / 10;
    int level10Index = level10 - 1;
    paint.setColor(getCOLOR_BASE());
    // The base colour fills the unfilled part from the last filled wedge back to the top. For
    // level10 3 the arc starts at 162° and sweeps -252°; at 10 the sweep is 0, and at 0 it is the
    // full circle.
    canvas.drawArc(arcRect, 270 - level10 * 36, -36 * (9 - level10Index), true, paint);
    // Filled segments are drawn counter-clockwise from the top, one per 10 %
    if (level10Index >= 0) {
      for (int i = 0; ; i++) {
        if (status > 0) {
          paint.setColor(interpolateColor(levelCharge, levelChargePs, (float) i));
        } else {
          paint.setColor(interpolateColor(levelNormalCs, levelNormalPs, (float) i));
        }
        // The first wedge is widened to 41°; when all ten are filled it starts 9° past the top so
        // it also covers the join with wedge 9.
        if (i == 0) {
          if (level10Index == 9) {
            canvas.drawArc(arcRect, 270F + 9F, -5F * 10F, true, paint);
          } else {
            canvas.drawArc(arcRect, 270F, -41F, true, paint);
          }
        } else if (i == level10Index) {
          canvas.drawArc(arcRect, 270F - i * 36, -36F, true, paint);
        } else {
          // Inner wedges sweep 72°, and the next wedge paints over the extra 36°, so only the last
          // wedge stops at its own 36°.
          canvas.drawArc(arcRect, 270F - i * 36, -72F, true, paint);
        }
        if (i == level10Index) {
          break;
        }
      }
    }
    // DST_IN keeps the pie only where the foreground image, scaled to the whole bitmap, is opaque,
    // giving it the heart outline.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawBitmap(foreground, null, destRect, paint);
    getMMeter().setImageBitmap(bitmap);
  }

  // Linearly interpolates each ARGB channel between the surrounding color stops
  public static int interpolateColor(int[] colors, float[] positions, float position) {
    // Colours and positions pair up by index. Positions should ascend, because the loop takes the
    // first stop at or beyond position.
    if (colors.length == 0 || colors.length != positions.length) {
      throw new IllegalArgumentException("Failed requirement.");
    }
    if (colors.length == 1) {
      return colors[0];
    }
    if (position <= positions[0]) {
      return colors[0];
    }
    if (position >= positions[positions.length - 1]) {
      return colors[positions.length - 1];
    }
    for (int i = 1, len = positions.length; i < len; i++) {
      if (position <= positions[i]) {
        // Example: black to white over stops 0 and 2, sampled at 1, gives t = 0.5 and floor(127.5)
        // = 127 per channel.
        float t = (position - positions[i - 1]) / (positions[i] - positions[i - 1]);
        int color0 = colors[i - 1];
        int color1 = colors[i];
        return Color.argb(
            (int) Math.floor(Color.alpha(color0) * (1 - t) + (double) Color.alpha(color1) * t),
            (int) Math.floor(Color.red(color0) * (1 - t) + (double) Color.red(color1) * t),
            (int) Math.floor(Color.green(color0) * (1 - t) + (double) Color.green(color1) * t),
            (int) Math.floor(Color.blue(color0) * (1 - t) + (double) Color.blue(color1) * t)
        );
      }
    }
    // Reached when position is NaN, since every comparison above is then false.
    throw new RuntimeException();
  }
}
