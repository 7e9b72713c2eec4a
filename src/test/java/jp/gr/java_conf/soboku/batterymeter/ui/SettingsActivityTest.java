/*
 * Starts the settings activity under Robolectric and checks two things: the preference fragment it
 * hosts in android.R.id.content holds the service switch, and the fragment's list lays out at
 * least one row.
 */
package jp.gr.java_conf.soboku.batterymeter.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void startsAndShowsTheSettingsList() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment.findPreference("switch_service_enable"));

        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(androidx.preference.R.id.recycler_view);
        // The decor view is measured and laid out at exactly 480 by 800 here, and the list's child
        // count is checked only after this pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(list.getChildCount() > 0);
    }
}
