package app.topics;

import adservices.AdServicesVersion;

import adtopics.BillingResult;
import adtopics.TopicsManagerExt4;
import adtopics.TopicsManagerExt5;
import adtopics.TopicsRequest;

import android.adservices.topics.TopicsManager;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.V_2;

import concurrent.ResultFuture;

import dispatch.DispatcherProvider;

import futures.FutureAdapters;

import items.ProductRequestItem;

import scheduler.BackgroundDispatcher;

/**
 * Client for the Topics API. {@link #create(Context)} returns null unless the device runs
 * Android R or higher with an ad services extension version of 4 or higher.
 */
public final class TopicsClient {

    public final V_2 delegate;

    public TopicsClient(BillingResult delegate) {
        this.delegate = delegate;
    }

    /**
     * Creates a TopicsClient, or returns null when the Topics API is unavailable.
     *
     * @param context A non-null {@link Context}.
     */
    public static final TopicsClient create(Context context) {
        C0_2.i(context, "context");
        BillingResult impl = null;
        // The version 5 check runs before the version 4 check, so a device at 5 or higher always
        // gets the Ext5 implementation. The SDK_INT test comes first, so the extension version is
        // only queried on API 30 and above.
        if (Build.VERSION.SDK_INT >= 30 ? AdServicesVersion.INSTANCE.extensionVersion() >= 5 : false) {
            Object systemService = context.getSystemService(TopicsManager.class);
            C0_2.h(systemService, "context.getSystemService\u2026opicsManager::class.java)");
            impl = new TopicsManagerExt5((TopicsManager) systemService);
        } else {
            // An exact match on 4. Any other version, or a device below API 30, leaves impl null,
            // and create returns null.
            if (Build.VERSION.SDK_INT >= 30 ? AdServicesVersion.INSTANCE.extensionVersion() == 4 : false) {
                Object systemService2 = context.getSystemService(TopicsManager.class);
                C0_2.h(systemService2, "context.getSystemService\u2026opicsManager::class.java)");
                impl = new TopicsManagerExt4((TopicsManager) systemService2);
            }
        }
        return impl != null ? new TopicsClient(impl) : null;
    }

    /** Calls the Topics API asynchronously. */
    public ResultFuture fetchTopics(TopicsRequest request) {
        C0_2.i(request, "request");
        // Reading this field initializes DispatcherProvider.
        BackgroundDispatcher defaultDispatcher = DispatcherProvider.DEFAULT;
        // Returns immediately with a future. The task receives this client and the request, and
        // the caller gets the result through the future instead of blocking.
        return FutureAdapters.asFuture(V_2.a(C0_2.a(ProductRequestItem.CONTEXT), new FetchTopicsTask(this, request, null)));
    }
}
