// Stand-in for a helper of Google Play's billing library, under the name the project's code calls:
// reads the response code and debug message of a reply bundle, and writes the client's log lines.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public final class p_2 {
    /** The priority of the log lines that tell of a failure. */
    public static final int a = Log.WARN;

    private p_2() {
    }

    /** The "RESPONSE_CODE" of a reply; a missing reply is an error (6). */
    public static int a(String tag, Bundle bundle) {
        if (bundle == null) {
            Log.println(a, tag, "Unexpected null bundle received!");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE");
    }

    /** The "DEBUG_MESSAGE" of a reply, empty when there is none. */
    public static String c(String tag, Bundle bundle) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    public static void d(String tag, String message) {
        Log.v(tag, message);
    }
}
