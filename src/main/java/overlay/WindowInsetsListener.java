/*
 * Reports status bar visibility to the service whenever insets are applied. It reads that
 * visibility from the window manager's current metrics rather than from the insets handed in, and
 * passes those insets on unchanged.
 */
package overlay;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class WindowInsetsListener implements android.view.View.OnApplyWindowInsetsListener {

    public final OverlayService service;

    public WindowInsetsListener(OverlayService service) {
        this.service = service;
    }

    @Override
    public final android.view.WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        OverlayService service = this.service;

        // The status bar counts as visible when its state cannot be read.
        boolean statusBarVisible;
        // Breaking out of this labeled block skips the fallback, so the flag is assigned once on
        // either path. A null window manager, metrics or insets object leads to the fallback.
        check: {
            WindowManager windowManager = service.windowManager;
            if (windowManager != null) {
                WindowMetrics metrics = windowManager.getCurrentWindowMetrics();

                if (metrics != null) {
                    WindowInsets windowInsets = metrics.getWindowInsets();
                    if (windowInsets != null) {
                        statusBarVisible = windowInsets.isVisible(WindowInsets.Type.statusBars());
                        break check;
                    }
                }
            }

            statusBarVisible = true;
        }

        service.updateForFullscreen(statusBarVisible);
        return insets;
    }
}
