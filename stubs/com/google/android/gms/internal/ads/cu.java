// Stand-in for a pair type of the Google Mobile Ads SDK, under the name the project's code calls: a
// value with a code. The purchase code uses it: BillingTask's owned-purchases query builds cu values
// that carry the reply check's result and its log code.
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
