/*
 * Tests OverlayService directly. It starts the service as the overlay switch does, then sends more
 * start intents whose action names the changed setting. After each one it checks the two windows'
 * layout params, the meter view, the notification and the stored preferences. The test holds the
 * service's static overlayParams and touchParams and reads them after each action. StatusBarShadow
 * records the added windows and lets a test decide whether the status bar counts as visible.
 */
package jp.gr.java_conf.soboku.batterymeter.service;

import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.ui.view.meter.ArcMeterView;
import jp.gr.java_conf.soboku.batterymeter.ui.view.meter.BarMeterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatusBarShadow.class)
public class OverlayServiceTest {
    /**
     * Common prefix of every settings action, leading space included; a test appends the category,
     * such as "POSI".
     */
    private static final String ACTION = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs =
            app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    private final WindowManager.LayoutParams overlay = OverlayService.overlayParams;
    private final WindowManager.LayoutParams touch = OverlayService.touchParams;
    private ServiceController<OverlayService> controller;
    private OverlayService service;

    @Before
    public void setUp() {
        // The flag is static, so each test resets it to visible before the service starts.
        StatusBarShadow.visible = true;
        ShadowSettings.setCanDrawOverlays(true);
        // With the switch on, a settings action does not stop the service;
        // aSettingChangedWhileTheSwitchIsOffStopsTheService covers the switch being off.
        prefs.edit().putBoolean("switch_service_enable", true).commit();
    }

    /** Starts the service as the overlay switch does. */
    private void start() {
        controller = Robolectric.buildService(OverlayService.class,
                new Intent(app, OverlayService.class).setAction(ACTION + "POSI"));
        // Start id 1 is used for the first start; send uses 2 for later ones.
        service = controller.create().startCommand(0, 1).get();
        idle();
    }

    private void send(String action) {
        // Reuses the same controller and service with a new intent, so each action reaches the
        // running service through onStartCommand.
        controller.withIntent(new Intent(app, OverlayService.class).setAction(ACTION + action))
                .startCommand(0, 2);
    }

    private void battery(int level, int scale, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Idles so that the service's receiver has run before the assertions.
        idle();
    }

    private List<View> windows() {
        // The shadow on the service's window manager lists the views currently added.
        return ((StatusBarShadow) Shadow.extract(service.windowManager)).getViews();
    }

    private void touch(int action, long time, float x) {
        // Event times come from the caller, so tap-timing logic sees real intervals; y is fixed at
        // 10.
        service.touchLayout.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 10, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int defaultX() {
        // The centred x: (screen width − overlay width) / 2. The overlay returns to this value
        // when no position is stored.
        return (app.getResources().getDisplayMetrics().widthPixels - overlay.width) / 2;
    }

    @Test
    public void showsTheBatteryLevelRedrawsOnEachChangeAndStops() {
        start();
        // Two windows are added: the meter overlay and a separate touch layer.
        assertTrue(windows().contains(service.overlayLayout) && windows().contains(service.touchLayout));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.type);
        assertTrue(service.meterView instanceof ArcMeterView);
        assertSame(service.meterView, service.overlayLayout.getChildAt(0));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Channel "1" is the same id the settings screen opens in the channel settings.
        assertEquals("1", notification.getChannelId());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());

        // Level 84 on a scale of 200 shows "42", so the percentage is level × 100 / scale.
        battery(84, 200, 0);
        assertEquals("42", service.meterView.percentText.getText().toString());
        battery(43, 100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("43", service.meterView.percentText.getText().toString());
        // Plugged into AC, the text takes the charging colour.
        assertEquals(service.meterView.colorCharging, service.meterView.percentText.getCurrentTextColor());

        controller.destroy();
        // Destroying the service removes the windows it added.
        assertTrue(windows().isEmpty());
    }

    @Test
    public void aSettingChangedWhileTheSwitchIsOffStopsTheService() {
        prefs.edit().putBoolean("switch_service_enable", false).commit();
        controller = Robolectric.buildService(OverlayService.class,
                new Intent(app, OverlayService.class).setAction(ACTION + "OVERLAP"));
        // With the switch off, an OVERLAP action makes the service stop itself on its first start.
        assertTrue(shadowOf(controller.create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void placementActionsMoveResizeAndReflagTheWindows() {
        start();
        int width = overlay.width;
        // Nothing is stored yet, so x is centred.
        assertEquals(defaultX(), overlay.x);
        prefs.edit().putInt("view_position_X_normal", 30).putInt("vertical_offset", 12)
                .putInt("vertical_offset_rotated", 20).commit();
        // POSI applies the stored x and the unrotated offset, and the touch window takes the same
        // y.
        send("POSI");
        assertEquals(30, overlay.x);
        assertEquals(12, overlay.y);
        assertEquals(12, touch.y);
        // At 90 degrees with fixed_orientation off, V_OFFSET uses the rotated offset of 20. x
        // falls back to centre because only view_position_X_normal is stored.
        shadowOf(service.display).setRotation(Surface.ROTATION_90);
        send("V_OFFSET");
        assertEquals(20, overlay.y);
        assertEquals(defaultX(), overlay.x);
        prefs.edit().putBoolean("fixed_orientation", true).commit();
        // With fixed orientation on, the unrotated offset of 12 applies again despite the
        // rotation.
        send("FIXED");
        assertEquals(12, overlay.y);

        prefs.edit().putFloat("meter_scale", 2f).putBoolean("overlap_statusbar", true)
                .putBoolean("make_overlay_not_touchable", true).commit();
        // Scale 2 doubles both window widths, measured against the width at start.
        send("SCALE");
        assertEquals(2 * width, overlay.width);
        assertEquals(2 * width, touch.width);
        prefs.edit().putBoolean("overlap_statusbar", false).commit();
        send("OVERLAP");
        // OVERLAP clears FLAG_LAYOUT_IN_SCREEN when overlap is off and sets it when overlap is on.
        assertEquals(0, overlay.flags & FLAG_LAYOUT_IN_SCREEN);
        prefs.edit().putBoolean("overlap_statusbar", true).commit();
        send("OVERLAP");
        assertEquals(FLAG_LAYOUT_IN_SCREEN, overlay.flags & FLAG_LAYOUT_IN_SCREEN);
        // make_overlay_not_touchable, stored together with the scale, shows as FLAG_NOT_TOUCHABLE
        // on the touch window.
        assertEquals(FLAG_NOT_TOUCHABLE, touch.flags & FLAG_NOT_TOUCHABLE);
        prefs.edit().putBoolean("make_overlay_not_touchable", false).commit();
        send("NOT_TOUCHABLE");
        assertEquals(0, touch.flags & FLAG_NOT_TOUCHABLE);

        // show_at is read when the service starts: "1" hangs the meter from the bottom
        controller.destroy();
        prefs.edit().putString("show_at", "1").commit();
        // start builds a fresh controller and service, while the static params stay the same
        // objects.
        start();
        assertEquals(Gravity.BOTTOM, overlay.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // Together with bottom gravity, scaleY −1 flips the meter vertically.
        assertEquals(-1f, service.meterView.getMMeter().getScaleY(), 0f);
    }

    @Test
    public void themeColourLevelAndNotificationActions() {
        start();
        battery(42, 100, 0);
        prefs.edit().putInt("selected_theme", 3).commit();
        send("THEME");
        // Theme 3 swaps the meter for a BarMeterView. The old view is removed, leaving one child,
        // and the level 42 carries over.
        assertTrue(service.meterView instanceof BarMeterView);
        assertEquals(1, service.overlayLayout.getChildCount());
        assertEquals("42", service.meterView.percentText.getText().toString());

        prefs.edit().putBoolean("change_colors", true).putInt("selected_color_percent_text", 0xff123456).commit();
        send("COLOR");
        // With change_colors on, COLOR applies the stored percent text colour.
        assertEquals(0xff123456, service.meterView.percentText.getCurrentTextColor());
        prefs.edit().putInt("level_low", 50).commit();
        send("LEVEL");
        assertEquals(50, service.meterView.levelLow);
        // With level_low at 50, the current level of 42 counts as low, so the text shows the low
        // colour instead of the custom one.
        assertEquals(service.meterView.colorLow, service.meterView.percentText.getCurrentTextColor());

        prefs.edit().putBoolean("transparent_icon", true).putBoolean("show_lock_screen_notification", true).commit();
        send("NOTIF");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // NOTIF rebuilds the foreground notification with the transparent icon and public
        // lock-screen visibility.
        assertEquals(R.drawable.ic_notification_transparent, notification.getSmallIcon().getResId());
        assertEquals(Notification.VISIBILITY_PUBLIC, notification.visibility);
    }

    @Test
    public void aDragStoresThePositionAndADoubleTapResetsIt() {
        prefs.edit().putBoolean("change_position", true).commit();
        start();
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        // Dragging from x 100 to 150 centres the meter under the finger: the stored x is 150 −
        // width / 2. For example, a 100-pixel overlay would be stored at 100.
        touch(MotionEvent.ACTION_MOVE, 10, 150);
        touch(MotionEvent.ACTION_UP, 20, 150);
        assertEquals(150 - overlay.width / 2, prefs.getInt("view_position_X_normal", 9999));
        assertEquals(150 - overlay.width / 2, touch.x);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 110, 100);
        touch(MotionEvent.ACTION_DOWN, 200, 100);
        // Two 10 ms taps 100 ms apart count as a double tap. The stored x is removed, and both
        // windows return to the centre.
        touch(MotionEvent.ACTION_UP, 210, 100);
        assertFalse(prefs.contains("view_position_X_normal"));
        assertEquals(defaultX(), overlay.x);
        assertEquals(defaultX(), touch.x);
    }

    @Test
    public void aHiddenStatusBarHidesTheMeterUntilItShowsAgain() {
        start();
        // The first added window is the one that watches insets for the status bar.
        View statusBarWatcher = windows().get(0);
        StatusBarShadow.visible = false;
        // Dispatching empty insets makes the watcher read StatusBarShadow.visible again.
        statusBarWatcher.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        idle();
        assertEquals(View.GONE, service.overlayLayout.getVisibility());
        // While the status bar is hidden, the meter is GONE and the touch window shrinks to 1
        // pixel wide.
        assertEquals(1, touch.width);
        // A rotation while fullscreen keeps the touch window out of the way
        service.onConfigurationChanged(new Configuration());
        assertEquals(1, touch.width);

        StatusBarShadow.visible = true;
        statusBarWatcher.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        idle();
        assertEquals(View.VISIBLE, service.overlayLayout.getVisibility());
        // Once the status bar is shown again, the touch window gets back the meter's width.
        assertEquals(overlay.width, touch.width);
    }
}
