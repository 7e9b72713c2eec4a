/*
 * Runs on the overlay view's queue and either detaches the overlay from the window manager or only
 * sets it GONE. Setting it GONE keeps it attached, so it can be shown again without being
 * re-added.
 */
package overlay;

import android.view.View;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class RemoveViewTask implements Runnable {

    public final OverlayService service;
    public final boolean remove;

    public RemoveViewTask(OverlayService service, boolean remove) {
        this.remove = remove;
        this.service = service;
    }

    @Override
    public final void run() {
        OverlayService service = this.service;
        if (remove) {
            service.windowManager.removeView(service.overlayLayout);
        } else {
            service.overlayLayout.setVisibility(View.GONE);
        }
    }
}
