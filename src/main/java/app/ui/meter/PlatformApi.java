/*
 * Static wrappers around StaticLayout.Builder settings, the NotificationManager lookup and a
 * NetworkSecurityPolicy query, so callers reach these framework calls through one class.
 */
package app.ui.meter;

import android.app.NotificationManager;
import android.content.Context;
import android.security.NetworkSecurityPolicy;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

public abstract class PlatformApi {
    public static StaticLayout.Builder withLineSpacing(StaticLayout.Builder builder) {
        // A multiplier of 1.0 with 0.0 extra adds no spacing beyond the font's own line height.
        return builder.setLineSpacing(1.0f, 0.0f);
    }

    /**
     * The layout always covers the text from index 0 up to end.
     */
    public static StaticLayout.Builder obtainBuilder(String str, int end, TextPaint textPaint, int width) {
        return StaticLayout.Builder.obtain(str, 0, end, textPaint, width);
    }

    /**
     * Returns Object, so callers must cast to NotificationManager.
     */
    public static Object getNotificationManager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static void checkCleartextPermitted(NetworkSecurityPolicy networkSecurityPolicy) {
        networkSecurityPolicy.isCleartextTrafficPermitted();
    }

    public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
    }

    public static StaticLayout.Builder withoutPadding(StaticLayout.Builder builder) {
        return builder.setIncludePad(false);
    }
}
