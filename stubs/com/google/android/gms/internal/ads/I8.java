// Stand-in for a type of the Google Mobile Ads SDK, under the name the project's code calls (BillingTask's
// ad kinds; nothing in this app runs them).
package com.google.android.gms.internal.ads;

/** The flags. Za: append click signals through the click URL appender. */
public final class I8 {
    public static final E8 Za = new E8(Boolean.FALSE);

    private I8() {
    }
}
