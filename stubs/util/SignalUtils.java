// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package util;

import ads.AdListener;

import request.SignalRequest;

public final class SignalUtils {
    private SignalUtils() {
    }

    /** Hands the signal request with the loader's settings to the listener. */
    public static void process(Object settings, SignalRequest request, AdListener listener) {
        listener.onSignalRequest(settings, request);
    }
}
