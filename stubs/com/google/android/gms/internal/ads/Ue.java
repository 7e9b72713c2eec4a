// Stand-in for a type of the Google Mobile Ads SDK, under the name the project's code calls (BillingTask's
// ad kinds; nothing in this app runs them).
package com.google.android.gms.internal.ads;

import config.RequestParams;

/** An ad request: m the request string, n and o its parts, p its parameters. */
public final class Ue {
    public String m;
    public Object n;
    public Object o;
    public RequestParams p;
}
