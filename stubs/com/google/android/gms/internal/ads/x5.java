// Stand-in for a type of the Google Mobile Ads SDK, under the name the project's code calls (BillingTask's
// ad kinds; nothing in this app runs them).
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.view.View;

/** Generates the view signals. */
public interface x5 {
    String d(Context context, View view, Object extra);
}
