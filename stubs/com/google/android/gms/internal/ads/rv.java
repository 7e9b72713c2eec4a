// Stand-in for a type of the Google Mobile Ads SDK, under the name the project's code calls (BillingTask's
// ad kinds; nothing in this app runs them).
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.Uri;
import android.view.View;

/** Appends click signals to a click URL. */
public interface rv {
    Uri a(Uri clickUrl, Context context, View view, Object extra);
}
