// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package logging;

import android.util.Log;

import com.google.android.gms.internal.ads.Cp;

public final class AdLogger {
    public static final Cp defaultLogger = new Cp();

    private AdLogger() {
    }

    public static void warn(String message) {
        Log.w("Ads", message);
    }
}
