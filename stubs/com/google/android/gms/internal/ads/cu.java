// Stand-in for a type of the Google Mobile Ads SDK, under the name the project's code calls (BillingTask's
// ad kinds; nothing in this app runs them).
package com.google.android.gms.internal.ads;

/** A value with a code: {@code o} the value, {@code n} the code ({@code kind} tells the SDK's uses apart). */
public final class cu {
    public final Object o;
    public final int n;

    public cu(Object o, int n, int kind) {
        this.o = o;
        this.n = n;
    }
}
