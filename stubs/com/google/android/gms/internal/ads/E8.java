// Stand-in for a type of the Google Mobile Ads SDK, under the name the project's code calls (BillingTask's
// ad kinds; nothing in this app runs them).
package com.google.android.gms.internal.ads;

import config.FlagRegistry;

/** A flag: registers its default value with the flag registry. */
public final class E8 {
    public E8(Object defaultValue) {
        FlagRegistry.instance.flags.put(this, defaultValue);
    }
}
