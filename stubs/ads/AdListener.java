// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package ads;

import request.SignalRequest;

public interface AdListener {
    void onSignalRequest(Object settings, SignalRequest request);
}
