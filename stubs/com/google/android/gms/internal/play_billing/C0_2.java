// Stand-in for a helper of Google Play's billing library, under the name the project's code calls.
// The null checks and the equality hand on to Kotlin's own Intrinsics; S builds a billing log entry.
package com.google.android.gms.internal.play_billing;

import app.billing.BillingResult;

import kotlin.jvm.internal.Intrinsics;

public final class C0_2 {
    private C0_2() {
    }

    /** A parameter that must not be null. */
    public static void i(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** An expression value that must not be null. */
    public static void h(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** A lateinit property read before it was set. */
    public static void E(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void f(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean c(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** A billing log entry: why it was written (reason), in which operation, and the result. */
    public static String S(int reason, int operation, BillingResult result) {
        return "reason " + reason + ", operation " + operation + ": " + result.responseCode + " " + result.debugMessage;
    }
}
