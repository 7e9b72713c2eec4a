/*
 * Registers and unregisters one receiver for the purchases-updated action; BillingClientImpl
 * registers it in startConnection and unregisters it in endConnection, so the two calls must stay
 * paired.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.android.billingclient.api.ProxyBillingActivity;

/** Registers the client's purchase receiver for the purchase flow's answers while connected. */
public final class ReceiverManager {
    public final BroadcastReceiver receiver;
    private final Context context;

    public ReceiverManager(Context context, BroadcastReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(ProxyBillingActivity.ACTION_PURCHASES_UPDATED);
        // The overload that takes flags is used from API 33 on; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
