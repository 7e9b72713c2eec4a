// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package ads;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.internal.ads.x5;

public final class SignalHelper {
    public x5 signalGenerator;

    /** The click URL with the view signals as its "ms" parameter. */
    public Uri appendClickSignals(Uri clickUrl, Context context, View view, Object extra) {
        return AdsHandler.appendParameter(clickUrl, "ms", signalGenerator.d(context, view, extra));
    }
}
