/*
 * Checks that each settings change reaches the overlay service as a start intent whose action ends
 * in a category name, such as COLOR or POSI. Every assertion reads the next queued service start
 * with the common prefix removed, so a test consumes these intents in the order they were started.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class ActionsTest extends SettingsScreen {
    /**
     * Each entry is "preference key=expected action suffix". Several keys share one suffix; for
     * example, all seven selected_color_ keys and change_text_color_on_event map to COLOR.
     */
    static final String[] KEY_ACTIONS = {"overlap_statusbar=OVERLAP", "change_colors=COLOR",
            "selected_color_charging=COLOR", "selected_color_base=COLOR", "selected_color_low=COLOR",
            "selected_color_mid=COLOR", "selected_color_high=COLOR", "selected_color_background=COLOR",
            "selected_color_percent_text=COLOR", "change_text_color_on_event=COLOR", "change_position=POSI",
            "show_notification=NOTIF", "transparent_icon=NOTIF", "fixed_orientation=FIXED", "selected_theme=THEME",
            "vertical_offset=V_OFFSET", "vertical_offset_rotated=V_OFFSET", "meter_scale=SCALE",
            "make_overlay_not_touchable=NOT_TOUCHABLE", "level_low=LEVEL", "level_high=LEVEL"};

    @Test
    public void eachKeySendsItsAction() {
        start();
        for (String keyAction : KEY_ACTIONS) {
            String[] pair = keyAction.split("=");
            // Calls the listener directly, so exactly one start is expected per key. The key
            // doubles as the assertion message.
            fragment.onSharedPreferenceChanged(prefs, pair[0]);
            assertEquals(pair[0], pair[1], nextAction());
        }
        // A key that is not in the table must start no service at all.
        fragment.onSharedPreferenceChanged(prefs, "purchase");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theLockScreenOptionUpdatesTheNotificationBothWays() {
        start();
        click("show_lock_screen_notification");
        assertEquals("NOTIF", nextAction());
        click("show_lock_screen_notification");
        assertEquals("NOTIF", nextAction());
    }

    @Test
    public void showAtRestartsTheServiceAfter400ms() {
        start();
        prefs.edit().putString("show_at", "1").commit();
        // The stop is already recorded right after the commit, before the looper advances.
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Idling 399 ms and then 1 ms brackets the restart delay: nothing has started at 399 ms,
        // and the start appears at 400 ms.
        idle(399);
        assertNull(shadowOf(app).getNextStartedService());
        idle(1);
        // The restart intent carries no action, which nextAction reports as the empty string.
        assertEquals("", nextAction());
    }
}
