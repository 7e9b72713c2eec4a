package jp.gr.java_conf.soboku.batterymeter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private static final String ACTION = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs =
            app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    private ServiceController<OverlayService> controller;
    private OverlayService service;

    private void start() {
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildService(OverlayService.class,
                new Intent(app, OverlayService.class).setAction(ACTION + "POSI"));
        service = controller.create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void probe() {
        start();
        battery(42, 0);
        System.out.println("PROBE text=" + service.meterView.percentText.getText() + " views=" + ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(service.windowManager)).getViews()
          + " w=" + OverlayService.overlayParams.width + " h=" + OverlayService.overlayParams.height + " x=" + OverlayService.overlayParams.x);
        service.touchLayout.getWindowInsetsController().hide(WindowInsets.Type.statusBars());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE anim=" + service.meterView.getAnimation() + " vis=" + service.windowManager.getCurrentWindowMetrics().getWindowInsets().isVisible(WindowInsets.Type.statusBars()));
    }
}
