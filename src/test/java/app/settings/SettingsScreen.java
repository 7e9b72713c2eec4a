/*
 * Base for the settings tests. It launches SettingsActivity under Robolectric, keeps the activity
 * and its SettingsFragment, and offers helpers to advance the main looper, find the bound row of a
 * preference, click rows, press dialog buttons, read service intents and send touches. Helpers
 * that change the UI idle the looper afterwards so posted work has run before the next assertion.
 * start clears the services started during launch, so nextAction sees only what a test causes.
 */
package app.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The settings screen on a display tall enough to bind every row of the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public abstract class SettingsScreen {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences the fragment reads and writes, so tests can seed values
     * before start and check them afterwards.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    SettingsActivity activity;
    SettingsFragment fragment;

    /** Starts with the notification permission granted, so that nothing is asked at start. */
    void start() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        start(Robolectric.buildActivity(SettingsActivity.class));
    }

    void start(ActivityController<SettingsActivity> controller) {
        activity = controller.setup().get();
        // The fragment is the one placed in the activity's content view.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        idle(0);
        // Launching starts services of its own. Clearing them here keeps nextAction in step with
        // the test's own actions.
        shadowOf(app).clearStartedServices();
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The bound row of a preference. */
    View row(String key) {
        RecyclerView list = fragment.getListView();
        // Maps the key to an adapter position. findViewHolderForAdapterPosition returns null for a
        // row that is not bound, so an unbound row fails here with a NullPointerException.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void click(String key) {
        row(key).performClick();
        idle(0);
    }

    /** The dialog fragment shown under a tag, its button pressed. */
    <T extends DialogFragment> T press(String tag, int button) {
        // Unchecked cast: the caller's type must match the fragment shown under the tag.
        T dialog = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle(0);
        return dialog;
    }

    /** The action of the next service start, without its common prefix. */
    String nextAction() {
        Intent intent = shadowOf(app).getNextStartedService();
        // An intent without an action gives "". Otherwise the prefix, leading space included, is
        // removed, leaving for example "COLOR". This fails with a NullPointerException when no
        // service start is queued.
        return intent.getAction() == null ? "" : intent.getAction().replace(" jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_", "");
    }

    static void touch(View view, int action, float x) {
        // Down time and event time are both 0, and y is the vertical middle, so only x and the
        // action vary.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
