/*
 * Passes system UI visibility changes on to the service as one boolean, whether the system bars
 * are shown, reduced from the flag bits the framework reports.
 */
package overlay;

import android.view.View;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class SystemUiVisibilityListener implements android.view.View.OnSystemUiVisibilityChangeListener {

    public final OverlayService service;

    public SystemUiVisibilityListener(OverlayService service) {
        this.service = service;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        OverlayService service = this.service;
        boolean barsVisible;

        // The bars are visible unless FULLSCREEN is set; LOW_PROFILE only dims them.
        barsVisible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;

        // This is called on every visibility change, even one that leaves FULLSCREEN as it was.
        service.updateForFullscreen(barsVisible);
    }
}
