/*
 * Turns a double tap on the overlay into a reset of its saved horizontal position. It picks the
 * preference key for the current orientation and deletes it. It then refreshes the layout and
 * pushes the shared params of both overlay windows to the window manager.
 */
package overlay;

import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public final OverlayService service;

    public GestureListener(OverlayService service) {
        this.service = service;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning true claims the gesture from its first touch, so the detector keeps getting
        // the events that form a double tap.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        OverlayService service = this.service;
        Display display = service.display;
        int rotation = display.getRotation();

        String key;
        boolean fixedOrientation = OverlayService.getPrefBoolean("fixed_orientation", false);

        // With fixed_orientation set, only the normal key is cleared. Otherwise rotation 0 or 180
        // clears view_position_X_normal, and 90 or 270 clears view_position_X_rotated, so a device
        // turned to 90 degrees loses only its rotated position.
        if (fixedOrientation) {
            key = "view_position_X_normal";
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    key = "view_position_X_normal";
                    break;

                case Surface.ROTATION_90:
                    key = "view_position_X_rotated";
                    break;

                case Surface.ROTATION_180:
                    key = "view_position_X_normal";
                    break;

                case Surface.ROTATION_270:
                    key = "view_position_X_rotated";
                    break;

                default:
                    // An unknown rotation gives no key, so the removePref call below is skipped.
                    key = null;
                    break;
            }
        }

        if (key != null)
            OverlayService.removePref(key);
        // This runs after the pref is removed and before both updateViewLayout calls, so those
        // calls pass the static params in whatever state it leaves them.
        service.updateLayoutPosition();
        service.windowManager.updateViewLayout(service.overlayLayout, OverlayService.overlayParams);
        service.windowManager.updateViewLayout(service.touchLayout, OverlayService.touchParams);

        return true;
    }
}
