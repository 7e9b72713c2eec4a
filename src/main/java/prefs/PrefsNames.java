package prefs;

import android.content.Context;

/**
 * The name of the app's default preferences file, as PreferenceManager names it.
 */
public final class PrefsNames {

    private PrefsNames() {
    }

    public static String getDefaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
