// Stand-in for a helper of the Google Mobile Ads SDK, under the name the project's code calls: m()
// hands its value back unchanged. The purchase code uses it: the buy tap (PurchaseToggleClickListener)
// calls Hw.m on the product id it buys.
package com.google.android.gms.internal.ads;

public final class Hw {
    private Hw() {
    }

    /** The value as it is: the SDK uses it to cast. */
    public static Object m(Object value) {
        return value;
    }
}
