/*
 * Once an animation ends, shrinks the touch window to one pixel square and applies that size. The
 * static touchParams are changed in place, so later layout updates that pass them, such as the
 * double-tap handler's, keep the 1 by 1 size until something resets it.
 */
package overlay;

import android.view.WindowManager;
import android.view.animation.Animation;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class WindowResizeListener implements android.view.animation.Animation.AnimationListener {

    public final OverlayService service;

    public WindowResizeListener(OverlayService service) {
        this.service = service;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        WindowManager.LayoutParams params = OverlayService.touchParams;
        params.width = 1;
        params.height = 1;

        OverlayService service = this.service;
        service.windowManager.updateViewLayout(service.touchLayout, params);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
