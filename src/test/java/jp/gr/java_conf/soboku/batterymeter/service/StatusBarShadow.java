package jp.gr.java_conf.soboku.batterymeter.service;

import android.graphics.Rect;
import android.view.WindowInsets;
import android.view.WindowManagerImpl;
import android.view.WindowMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Robolectric's window manager reports no status bar to a service's windows; this one reports a
 * status bar that is shown unless a test hides it.
 */
@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class StatusBarShadow extends ShadowWindowManagerImpl {
    public static boolean visible = true;

    @Implementation
    protected WindowMetrics getCurrentWindowMetrics() {
        return new WindowMetrics(new Rect(0, 0, 320, 470), new WindowInsets.Builder()
                .setVisible(WindowInsets.Type.statusBars(), visible).build());
    }
}
