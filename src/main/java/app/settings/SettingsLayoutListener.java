/*
 * Global-layout listener tied to a SettingsActivity; its callback is empty, so each layout pass it
 * receives changes nothing.
 */
package app.settings;

import android.view.ViewTreeObserver;

import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

public final class SettingsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SettingsActivity activity;

    public SettingsLayoutListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
    }
}
