package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.Z0_2;
import com.google.android.gms.internal.play_billing.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Consumer;

import util.ResultPair;
import util.TimeoutCallback;

/**
 * The billing client: binds to Play's billing service, runs the BillingTask requests against it on
 * its own thread, and hands the purchase flow's answers to the purchases listener.
 */
public final class BillingClientImpl {
    public final Context context;
    public final String libraryVersion = "6.0.1";
    public final ResultPair logger = new ResultPair(13, Collections.synchronizedList(new ArrayList<>()));
    public final ReceiverManager receiverManager;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final boolean pendingPurchasesEnabled = true;
    public final boolean alternativeBillingEnabled = false;
    public Z0_2 service;
    // What the connected service supports: the service speaks the current API, so all of it.
    public boolean extendedApiSupported;
    public boolean apiV19Supported;
    public boolean apiV20Supported;
    public boolean productDetailsSupported;
    public boolean subscriptionsSupported;
    public boolean extraParamsSupported;
    public boolean multiItemSupported;
    public boolean offerTokensSupported;
    public boolean packageNameSupported;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServiceConnection connection;

    public BillingClientImpl(Context context, PurchasesResponseListener purchasesListener) {
        this.context = context.getApplicationContext();
        receiverManager = new ReceiverManager(this.context, new PurchaseReceiver(purchasesListener));
    }

    /** Binds to Play's billing service; {@code onConnected} gets ok once bound, else code 3. */
    public void startConnection(Consumer<BillingResult> onConnected) {
        receiverManager.register();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // No binder: nothing answers the intent (Robolectric's answer without a service).
                if (binder == null) {
                    onConnected.accept(BillingResults.billingUnavailable);
                    return;
                }
                service = new Z0_2(binder);
                extendedApiSupported = apiV19Supported = apiV20Supported = productDetailsSupported = subscriptionsSupported
                        = extraParamsSupported = multiItemSupported = offerTokensSupported = packageNameSupported = true;
                onConnected.accept(BillingResults.ok);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            onConnected.accept(BillingResults.billingUnavailable);
        }
    }

    public void endConnection() {
        receiverManager.unregister();
        context.unbindService(connection);
        service = null;
        executor.shutdown();
    }

    public boolean isReady() {
        return service != null;
    }

    /** Why a task could not start: the connection is gone, or the client is shut down. */
    public BillingResult getConnectionResult() {
        return isReady() ? BillingResults.internalError : BillingResults.serviceDisconnected;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Runs the task on the client's thread. If it has not finished after {@code timeoutMillis} it
     * is cancelled and {@code onTimeout}, when given, runs on {@code handler}. Null when the client
     * takes no more tasks.
     */
    public Future<?> executeAsync(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeoutMillis);
        return future;
    }

    public void queryPurchases(QueryParams params, PurchasesResponseListener listener) {
        queryPurchases(params.productType, listener);
    }

    public void queryPurchasesAsync(PurchaseHistoryParams params, PurchasesResponseListener listener) {
        queryPurchases(params.productType, listener);
    }

    /** Owned purchases of the type go to the listener; a failure to start goes there too. */
    private void queryPurchases(String productType, PurchasesResponseListener listener) {
        if (!isReady()) {
            logger.record(C0_2.S(2, 9, BillingResults.serviceDisconnected));
            listener.onPurchasesResult(BillingResults.serviceDisconnected, i_2.q);
        } else if (executeAsync(new BillingTask(this, productType, listener, 2), 30000L,
                new TimeoutCallback(this, listener, 9), handler) == null) {
            BillingResult result = getConnectionResult();
            logger.record(C0_2.S(25, 9, result));
            listener.onPurchasesResult(result, i_2.q);
        }
    }

    /** A purchase flow that ends before it starts reports its result to the purchases listener. */
    public void reportResult(BillingResult result) {
        ((PurchaseReceiver) receiverManager.receiver).listener.onPurchasesResult(result, i_2.q);
    }
}
