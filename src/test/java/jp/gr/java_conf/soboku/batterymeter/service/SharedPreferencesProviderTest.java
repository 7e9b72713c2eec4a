/*
 * Checks, under Robolectric, the content provider over the app's default shared preferences.
 * Values written through the settings are read back by key through the resolver, and updates and
 * deletes made through the resolver show up in the settings. Each test stores with commit() first
 * and then goes through the ContentResolver at the provider's content URI. A different path under
 * the same authority must neither read nor change anything.
 */
package jp.gr.java_conf.soboku.batterymeter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    private final Uri uri = SharedPreferencesProvider.Companion.getCONTENT_URI();

    /** The value column of the row for key, as a string; null when there is no row. */
    private String query(Uri uri, String key) {
        try (Cursor cursor = resolver.query(uri, null, key, null, null)) {
            // A null cursor and a cursor with no row both mean no value, so an unknown key and a
            // null key both read as null.
            if (cursor == null || !cursor.moveToFirst()) return null;
            // Column 0 echoes the key that was passed as the selection, and column 1 holds its
            // value as text.
            assertEquals(key, cursor.getString(0));
            return cursor.getString(1);
        }
    }

    @Test
    public void savedValuesComeBackByKeyWithBooleansAsOneOrZero() {
        // commit() returns only once the values are stored, so the queries that follow see them.
        settings.edit().putInt("selected_theme", 5).putString("show_at", "1")
                .putBoolean("overlap_statusbar", true).putBoolean("change_colors", false).commit();
        assertEquals("5", query(uri, "selected_theme"));
        assertEquals("1", query(uri, "show_at"));
        // Booleans read back as "1" for true and "0" for false.
        assertEquals("1", query(uri, "overlap_statusbar"));
        assertEquals("0", query(uri, "change_colors"));
        assertNull(query(uri, "unknown"));
        assertNull(query(uri, null));
    }

    @Test
    public void anUpdateIsReadBackByTheSettings() {
        ContentValues values = new ContentValues();
        values.put("view_position_X_normal", 30);
        values.put("show_at", "0");
        values.put("fixed_orientation", true);
        values.put("meter_scale", 1.5f);
        // One update stores every entry, each under its own type, and returns 1 even though four
        // entries are written here.
        assertEquals(1, resolver.update(uri, values, null, null));
        assertEquals(30, settings.getInt("view_position_X_normal", 0));
        assertEquals("0", settings.getString("show_at", null));
        assertTrue(settings.getBoolean("fixed_orientation", false));
        assertEquals(1.5f, settings.getFloat("meter_scale", 0f), 0f);
    }

    @Test
    public void deleteRemovesTheKeyAndReportsAnUnknownOne() {
        settings.edit().putInt("view_position_X_rotated", 40).commit();
        // Deleting a key that exists returns 0. Deleting it again, once it is unknown, returns 1,
        // so the result flags an unknown key instead of counting rows.
        assertEquals(0, resolver.delete(uri, "view_position_X_rotated", null));
        assertFalse(settings.contains("view_position_X_rotated"));
        assertEquals(1, resolver.delete(uri, "view_position_X_rotated", null));
    }

    @Test
    public void anotherUriGetsNothing() {
        settings.edit().putInt("selected_theme", 5).commit();
        Uri other = Uri.parse("content://jp.gr.java_conf.soboku.batterymeter.provider/other");
        assertNull(query(other, "selected_theme"));
        ContentValues values = new ContentValues();
        values.put("selected_theme", 7);
        assertEquals(0, resolver.update(other, values, null, null));
        assertEquals(0, resolver.delete(other, "selected_theme", null));
        // The setting still holds 5, which shows the update on the other path wrote nothing.
        assertEquals(5, settings.getInt("selected_theme", 0));
    }
}
