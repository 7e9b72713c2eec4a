package overlay;

import android.view.View;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

/**
 * Flag-based path that feeds the service the same fullscreen update as the insets listener.
 */
public final class SystemUiVisibilityListener implements android.view.View.OnSystemUiVisibilityChangeListener {

    public final OverlayService service;

    public SystemUiVisibilityListener(OverlayService service) {
        this.service = service;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        OverlayService service = this.service;
        boolean barsVisible;

        // The bars are visible unless FULLSCREEN or LOW_PROFILE is set.
        barsVisible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0;

        // For example, a value with only SYSTEM_UI_FLAG_LOW_PROFILE set reports false.
        service.updateForFullscreen(barsVisible);
    }
}
