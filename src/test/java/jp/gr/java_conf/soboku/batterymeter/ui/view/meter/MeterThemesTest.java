package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.ui.meter.MeterView;
import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.service.SharedPreferencesProvider;

/** Each theme, inflated as the service does it, draws low, mid, high and charging readings. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterThemesTest {
    /** The pixel where a theme draws the given level (dp at mdpi, so pixels). */
    interface Probe { int[] at(int level); }

    /** Level, charging, the colour it is drawn in (thresholds: low 30, high 50). */
    static final int[][] READINGS = {
        {28, 0, R.color.battery_lowest}, {40, 0, R.color.battery_middle}, {95, 0, R.color.battery_highest}, {50, 1, R.color.battery_charging}};

    @ParameterizedRobolectricTestRunner.Parameters(name = "theme {0}")
    public static Collection<Object[]> themes() {
        return Arrays.asList(new Object[][] {
            {1, at(28, 9)},  // Arc: first segment
            {2, at(4, 24)},  // Band: left end
            {3, at(26, 6)},  // Bar: first bar
            {4, at(24, 5)},  // Dots: first dot
            {5, null},       // FlipDigit: digits only
            // Heart: the first slice is always the low colour; the top slice takes the mid,
            // high and charging colours at 31..40, 91..100 and (charging) 41..50.
            {6, (Probe) l -> polar(64, 23, 12, l < 30 ? 252 : 252 - 36 * ((l + 9) / 10 - 1))},
            {7, (Probe) l -> new int[] {(int) (21 + 86 * l / 100f), 4}},  // MonoEye: the dot's rim
            {8, at(46, 23)},  // Moon: the lit left side
            {9, at(64, 4)},   // Narrow: indicator
            {10, at(59, 22)}, // Notch: level arc left of the top
            {11, at(35, 12)}, // Ring: level arc left of the top
            {12, at(64, 24)}, // Scale: marker
            {13, (Probe) l -> new int[] {l < 30 ? 32 : l < 50 ? 64 : 96, 24}}, // Signal: the level's light
            {14, at(60, 6)},  // SimpleRing: level arc left of the top
        });
    }

    private final int theme;
    private final Probe probe;

    public MeterThemesTest(int theme, Probe probe) {
        this.theme = theme;
        this.probe = probe;
    }

    @Test
    public void drawsTheLevelInItsColour() {
        Context context = RuntimeEnvironment.getApplication();
        MeterView view = inflate(theme);
        for (int[] r : READINGS) {
            view.onLevelChanged(r[0], r[1]);
            if (probe != null) {
                int[] p = probe.at(r[0]);
                assertColour(context.getColor(r[2]), render(view).getPixel(p[0], p[1]));
            }
            // The level as text: charging and low take their colours, the rest the text colour.
            int textColour = context.getColor(r[1] > 0 ? R.color.battery_charging
                    : r[0] < 30 ? R.color.battery_lowest : R.color.percent_text);
            TextView[] texts = view instanceof FlipDigitMeterView
                    ? new TextView[] {((FlipDigitMeterView) view).firstDigit.frontUpperText, ((FlipDigitMeterView) view).secondDigit.frontUpperText}
                    : view.percentText != null ? new TextView[] {view.percentText} : new TextView[0];
            String shown = "";
            for (TextView t : texts) {
                shown += t.getText();
                assertEquals(textColour, t.getCurrentTextColor());
            }
            if (texts.length > 0) assertEquals(String.valueOf(r[0]), shown);
        }
    }

    /** The meter view of a selected_theme value, from the theme arrays, as the service inflates it. */
    static MeterView inflate(int theme) {
        // The preferences provider, which the meters read through, starts with the process.
        Robolectric.setupContentProvider(SharedPreferencesProvider.class, "jp.gr.java_conf.soboku.batterymeter.provider");
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        int index = Arrays.binarySearch(res.getIntArray(R.array.theme_preview_list_ids), theme);
        TypedArray layouts = res.obtainTypedArray(R.array.theme_layout_list);
        int layout = layouts.getResourceId(index, 0);
        layouts.recycle();
        return (MeterView) LayoutInflater.from(context).inflate(layout, null);
    }

    static Bitmap render(View view) {
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Equal up to a little blur or blending at the edges. */
    static void assertColour(int expected, int actual) {
        int diff = Math.max(Math.abs(Color.red(expected) - Color.red(actual)), Math.max(
                Math.abs(Color.green(expected) - Color.green(actual)), Math.abs(Color.blue(expected) - Color.blue(actual))));
        assertTrue(String.format("expected %08x, was %08x", expected, actual), diff <= 8 && Color.alpha(actual) == 255);
    }

    private static Probe at(int x, int y) {
        return level -> new int[] {x, y};
    }

    private static int[] polar(float cx, float cy, float r, double degrees) {
        double a = Math.toRadians(degrees);
        return new int[] {(int) (cx + r * Math.cos(a)), (int) (cy + r * Math.sin(a))};
    }
}
