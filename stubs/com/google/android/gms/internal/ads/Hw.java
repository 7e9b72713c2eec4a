// Stand-in for a type of the Google Mobile Ads SDK, under the name the project's code calls (BillingTask's
// ad kinds; nothing in this app runs them).
package com.google.android.gms.internal.ads;

public final class Hw {
    private Hw() {
    }

    /** The value as it is: the SDK uses it to cast. */
    public static Object m(Object value) {
        return value;
    }
}
