// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.internal.ads.rv;

import config.RequestParams;

import java.util.Set;

public final class AdsHandler {
    public Context context;
    public SignalHelper signalHelper;
    public rv clickUrlAppender;
    public Set<String> allowedHosts;
    public Set<String> allowedPaths;

    public static boolean isGoogleUrl(Uri uri, Set<String> hosts, Set<String> paths) {
        return hosts.contains(uri.getHost()) && paths.contains(uri.getPath());
    }

    public static Uri appendParameter(Uri uri, String name, String value) {
        return uri.buildUpon().appendQueryParameter(name, value).build();
    }

    /** The ad request: the extras with the request string. */
    public Bundle createAdsRequest(Context context, String request, Object n, Object o, RequestParams params, Bundle extras) {
        Bundle bundle = new Bundle(extras);
        bundle.putString("request", request);
        return bundle;
    }
}
