/*
 * Runs one of nine background jobs in call(), chosen by the kind given to the constructor, and
 * reuses the three generic slots client, argument and callback with a different meaning for each
 * kind. Kinds 0, 1, 2, 3, 4 and 8 fill a Parcel in a fixed order for billingClient.service and
 * read back a Bundle or an int. Kinds 1 to 4 then report to a listener and return null, while 0
 * and 8 return the Bundle itself. Kinds 5 and 7 add view signals to ad URLs, kind 6 hands a signal
 * request to SignalUtils, and any other kind builds an ad request. Exceptions caught by kinds 1 to
 * 4 are recorded through billingClient.logger before the listener is told.
 */
package app.billing;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.B5;
import com.google.android.gms.internal.ads.Cp;
import com.google.android.gms.internal.ads.E8;
import com.google.android.gms.internal.ads.I8;
import com.google.android.gms.internal.ads.Ue;
import com.google.android.gms.internal.ads.cu;
import com.google.android.gms.internal.ads.rv;
import com.google.android.gms.internal.ads.x5;
import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.X0_2;
import com.google.android.gms.internal.play_billing.Z0_2;
import com.google.android.gms.internal.play_billing.a1_2;
import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.e_2;
import com.google.android.gms.internal.play_billing.i_2;
import com.google.android.gms.internal.play_billing.p_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

import config.FlagRegistry;
import config.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import util.ResultPair;
import util.SignalUtils;

import ads.AdListener;
import ads.AdLoader;
import ads.AdsHandler;
import app.settings.PurchaseListener;
import callbacks.ConsumeResponseListener;
import dynamic.Unwrapper;
import dynamic.ViewWrapper;
import logging.AdLogger;
import request.SignalRequest;

/** Runs one of several background tasks, selected by {@code kind}. */
public final class BillingTask implements Callable {
    /**
     * What these hold depends on kind: for the billing kinds client is a BillingClientImpl,
     * argument holds the request or product id, and callback holds the listener or product type.
     * call() casts each slot to the type its kind expects, so a mismatched object only shows up as
     * a ClassCastException when the task runs.
     */
    public final Object argument;
    public final Object callback;
    public final Object client;
    /**
     * Selects the branch of call(). Values 0 to 8 each have their own case, and every other value,
     * negative ones included, goes to the default ad-request branch.
     */
    public final int kind;
    // Kind 8 only: the API version and the extra params of the buy intent.
    public int apiVersion;
    /**
     * Stays null unless the kind-8 constructor sets it. Case 8 writes this Bundle without a null
     * check, so a kind-8 task must be built with the six-argument constructor.
     */
    public Bundle extraParams;

    /**
     * Stores the slots exactly as given; nothing is checked until call() casts them.
     */
    public BillingTask(Object client, Object argument, Object callback, int kind) {
        this.kind = kind;
        this.client = client;
        this.argument = argument;
        this.callback = callback;
    }

    /** Kind 8: the buy intent with extra params; flowParams are already written into extraParams. */
    public BillingTask(Object client, int apiVersion, String productId, String productType, Object flowParams, Bundle extraParams) {
        // productId becomes argument and productType becomes callback, which case 8 writes as the
        // second and third strings of the parcel.
        this(client, productId, productType, 8);
        this.apiVersion = apiVersion;
        this.extraParams = extraParams;
    }

    @Override
    public final Object call() throws Exception {
        // Shared scratch string: kinds 3 and 4 keep the debug message for their final
        // BillingResult in it, and kind 5 stores the view signals in it. It starts empty, so a
        // path that never fills it reports an empty message.
        String text = "";
        switch (kind) {
            case 0:
                {
                    // Writes 3, the package name, the product id, the product type and a null
                    // string, passes the parcel to proxy.X with 3, and returns the Bundle read
                    // from the reply. This case has no catch, so any exception from the exchange
                    // propagates to the caller of call().
                    BillingClientImpl billingClient = (BillingClientImpl) client;
                    String productId = (String) argument;
                    String productType = (String) callback;
                    Z0_2 service = billingClient.service;
                    String packageName = billingClient.context.getPackageName();
                    X0_2 proxy = (X0_2) service;
                    Parcel data = proxy.W();
                    data.writeInt(3);
                    data.writeString(packageName);
                    data.writeString(productId);
                    data.writeString(productType);
                    data.writeString(null);
                    Parcel reply = proxy.X(data, 3);
                    Bundle bundle = (Bundle) a1_2.a(reply, Bundle.CREATOR);
                    // Recycled only after the Bundle has been read, because a recycled Parcel goes
                    // back to the pool and must not be read again.
                    reply.recycle();
                    return bundle;
                }
            case 1:
                {
                    BillingClientImpl billingClient = (BillingClientImpl) client;
                    BillingRequest billingRequest = (BillingRequest) argument;
                    ResultListener resultListener = (ResultListener) callback;
                    Bundle response;
                    // Only the exchange is guarded. An exception there is recorded and reported to
                    // the listener as connectionError, and the early return keeps the code below
                    // from using an unset response.
                    try {
                        Z0_2 service = billingClient.service;
                        String packageName = billingClient.context.getPackageName();
                        String purchaseToken = billingRequest.purchaseToken;
                        String libraryVersion = billingClient.libraryVersion;
                        // The library version goes in a separate extras Bundle, which is written
                        // after the purchase token.
                        Bundle extraParams = new Bundle();
                        extraParams.putString("playBillingLibraryVersion", libraryVersion);
                        X0_2 proxy = (X0_2) service;
                        Parcel data = proxy.W();
                        data.writeInt(9);
                        data.writeString(packageName);
                        data.writeString(purchaseToken);
                        int parcelMarker = a1_2.a;
                        // The 1 written before each Bundle signals that a Bundle follows, the
                        // usual AIDL convention for a non-null parcelable argument.
                        data.writeInt(1);
                        extraParams.writeToParcel(data, 0);
                        Parcel reply = proxy.X(data, 902);
                        response = (Bundle) a1_2.a(reply, Bundle.CREATOR);
                        reply.recycle();
                    } catch (Exception e) {
                        int logState = p_2.a;
                        ResultPair logger = billingClient.logger;
                        BillingResult billingResult = BillingResults.connectionError;
                        logger.record(C0_2.S(28, 3, billingResult));
                        ((SettingsActivity) resultListener).onAcknowledgeResult(billingResult);
                        return null;
                    }
                    // Code and message both come from the response through p_2. The listener gets
                    // this result whether the code is zero or not, and a non-zero code is not
                    // recorded here.
                    int responseCode = p_2.a("BillingClient", response);
                    BillingResult billingResult = BillingResults.create(p_2.c("BillingClient", response), responseCode);
                    ((SettingsActivity) resultListener).onAcknowledgeResult(billingResult);
                    return null;
                }
            case 2:
                {
                    BillingClientImpl billingClient = (BillingClientImpl) client;
                    // argument is the item type. callback must be a PurchasesResponseListener,
                    // which receives exactly one call after paging ends.
                    String itemType = (String) argument;
                    p_2.d("BillingClient", "Querying owned items, item type: ".concat(String.valueOf(itemType)));
                    // Purchases from every page collect here, but they reach the listener only if
                    // paging ends with an empty continuation token; any error path discards them.
                    ArrayList purchases = new ArrayList<>();
                    boolean extendedApi = billingClient.extendedApiSupported;
                    String libraryVersion = billingClient.libraryVersion;
                    // Built once and sent unchanged with every page request.
                    Bundle extraParams = new Bundle();
                    extraParams.putString("playBillingLibraryVersion", libraryVersion);
                    if (extendedApi) {
                        extraParams.putBoolean("enablePendingPurchases", true);
                    }
                    // null for the first request, then the token returned by the previous page.
                    String continuationToken = null;
                    ResultPair resultPair;
                    // Fetches owned purchases page by page until no continuation token is left.
                    pages: while (true) {
                        Bundle response;
                        try {
                            if (billingClient.extendedApiSupported) {
                                Z0_2 service = billingClient.service;
                                // 19 when apiV19Supported is set, otherwise 9.
                                int apiVersion = true != billingClient.apiV19Supported ? 9 : 19;
                                String packageName = billingClient.context.getPackageName();
                                X0_2 proxy = (X0_2) service;
                                Parcel data = proxy.W();
                                data.writeInt(apiVersion);
                                data.writeString(packageName);
                                data.writeString(itemType);
                                data.writeString(continuationToken);
                                int parcelMarker = a1_2.a;
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                                Parcel reply = proxy.X(data, 11);
                                response = (Bundle) a1_2.a(reply, Bundle.CREATOR);
                                reply.recycle();
                            } else {
                                Z0_2 service = billingClient.service;
                                String packageName = billingClient.context.getPackageName();
                                X0_2 proxy = (X0_2) service;
                                Parcel data = proxy.W();
                                data.writeInt(3);
                                data.writeString(packageName);
                                data.writeString(itemType);
                                data.writeString(continuationToken);
                                Parcel reply = proxy.X(data, 4);
                                response = (Bundle) a1_2.a(reply, Bundle.CREATOR);
                                reply.recycle();
                            }
                        } catch (Exception e) {
                            // An exchange failure ends paging with connectionError and no list, so
                            // purchases from earlier pages are dropped.
                            ResultPair logger = billingClient.logger;
                            BillingResult billingResult = BillingResults.connectionError;
                            logger.record(C0_2.S(52, 9, billingResult));
                            int logState = p_2.a;
                            resultPair = new ResultPair(billingResult, null, 14);
                            break;
                        }
                        // Each failure mode pairs an error result with its own number, and that
                        // number is what gets recorded below. Only a zero response code with all
                        // three lists present and non-null yields BillingResults.ok.
                        BillingResult internalError = BillingResults.internalError;
                        cu check;
                        if (response == null) {
                            int logState = p_2.a;
                            check = new cu(internalError, 54, 5);
                        } else {
                            int responseCode = p_2.a("BillingClient", response);
                            String debugMessage = p_2.c("BillingClient", response);
                            BillingResult builder = BillingResult.newBuilder();
                            builder.responseCode = responseCode;
                            builder.debugMessage = debugMessage;
                            BillingResult responseResult = builder.build();
                            // A non-zero code keeps the service's own code and message instead of
                            // internalError.
                            if (responseCode != 0) {
                                check = new cu(responseResult, 23, 5);
                            } else if (response.containsKey("INAPP_PURCHASE_ITEM_LIST")
                                    && response.containsKey("INAPP_PURCHASE_DATA_LIST")
                                    && response.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                                ArrayList<String> itemIds = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                ArrayList<String> purchaseDataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                if (itemIds == null) {
                                    check = new cu(internalError, 56, 5);
                                } else if (purchaseDataList == null) {
                                    check = new cu(internalError, 57, 5);
                                } else if (signatures == null) {
                                    check = new cu(internalError, 58, 5);
                                } else {
                                    check = new cu(BillingResults.ok, 1, 5);
                                }
                            } else {
                                check = new cu(internalError, 55, 5);
                            }
                        }
                        BillingResult checkResult = (BillingResult) check.o;
                        // Compared by identity, so only the shared BillingResults.ok instance counts
                        // as success.
                        if (checkResult != BillingResults.ok) {
                            // Records the number paired with the failing check, then stops paging
                            // with no list.
                            billingClient.logger.record(C0_2.S(check.n, 9, checkResult));
                            resultPair = new ResultPair(checkResult, null, 14);
                            break;
                        }
                        // Re-read after validation. The three lists are parallel and are matched
                        // by index.
                        ArrayList<String> itemIds = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // Set once any purchase on this page has no token. The purchase is still
                        // kept, and only one record is written per page, however many purchases
                        // are affected.
                        int missingToken = 0;
                        // Walks purchaseDataList and reads itemIds and signatures at the same
                        // index. Both must be at least as long, or get(i) throws an
                        // IndexOutOfBoundsException that propagates out of call().
                        for (int i = 0; i < purchaseDataList.size(); i++) {
                            String purchaseData = purchaseDataList.get(i);
                            String signature = signatures.get(i);
                            p_2.d("BillingClient", "Sku is owned: ".concat(String.valueOf(itemIds.get(i))));
                            Purchase purchase;
                            try {
                                purchase = new Purchase(purchaseData, signature);
                            } catch (JSONException e) {
                                int logState = p_2.a;
                                ResultPair logger = billingClient.logger;
                                BillingResult billingResult = BillingResults.internalError;
                                logger.record(C0_2.S(51, 9, billingResult));
                                resultPair = new ResultPair(billingResult, null, 14);
                                // break pages leaves both loops at once, so a single undecodable
                                // entry fails the whole query with internalError and no purchases.
                                break pages;
                            }
                            JSONObject json = purchase.c;
                            // The token is read from "token", and from "purchaseToken" only when
                            // "token" is absent. For example, JSON holding only purchaseToken
                            // "abc" counts as having a token, while JSON with neither key yields
                            // an empty string and sets missingToken.
                            if (TextUtils.isEmpty(json.optString("token", json.optString("purchaseToken")))) {
                                missingToken = 1;
                            }
                            purchases.add(purchase);
                        }
                        if (missingToken != 0) {
                            billingClient.logger.record(C0_2.S(26, 9, BillingResults.internalError));
                        }
                        // An empty or missing token ends paging with ok and the collected list;
                        // otherwise the loop asks for the next page with this token. For example,
                        // a first page returning token "t1" and a second returning none give one
                        // ok result that holds both pages' purchases.
                        continuationToken = response.getString("INAPP_CONTINUATION_TOKEN");
                        p_2.d("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
                        if (TextUtils.isEmpty(continuationToken)) {
                            resultPair = new ResultPair(BillingResults.ok, purchases, 14);
                            break;
                        }
                    }
                    // A non-null list means success. Every error path builds its ResultPair with
                    // null items, so the listener then gets the error result with i_2.q in place
                    // of a list.
                    List items = (List) resultPair.items;
                    if (items != null) {
                        ((PurchasesResponseListener) callback).onPurchasesResult((BillingResult) resultPair.billingResult, items);
                    } else {
                        PurchasesResponseListener listener = (PurchasesResponseListener) callback;
                        BillingResult billingResult = (BillingResult) resultPair.billingResult;
                        c_2 emptyCollection = e_2.n;
                        listener.onPurchasesResult(billingResult, i_2.q);
                    }
                    return null;
                }
            case 3:
                {
                    BillingClientImpl billingClient = (BillingClientImpl) client;
                    // callback is a PurchaseListener. onPurchaseHistory receives the final result
                    // together with every product detail parsed so far, even when a later chunk
                    // failed.
                    QueryProductsRequest queryProductsRequest = (QueryProductsRequest) argument;
                    PurchaseListener purchaseListener = (PurchaseListener) callback;
                    ArrayList productDetails = new ArrayList<>();
                    String productType = queryProductsRequest.getProductType();
                    List products = queryProductsRequest.productList;
                    // An empty product list skips the loop body, makes no request and reports code
                    // 0 with an empty list.
                    int size = products.size();
                    int start = 0;
                    int responseCode;
                    // Products are queried in chunks of at most 20.
                    while (true) {
                        if (start >= size) {
                            responseCode = 0;
                            break;
                        }
                        // next is also where the following chunk starts. With 45 products the
                        // chunks are [0,20), [20,40) and [40,45); after that start is 60 and the
                        // loop exits with code 0.
                        int next = start + 20;
                        int end = next > size ? size : next;
                        // Copied into a new ArrayList, so the chunk is no longer a view backed by
                        // productList.
                        ArrayList chunk = new ArrayList<>(products.subList(start, end));
                        ArrayList<String> productIds = new ArrayList<>();
                        int chunkSize = chunk.size();
                        for (int i = 0; i < chunkSize; i++) {
                            productIds.add(((ProductRequestItem) chunk.get(i)).productId);
                        }
                        Bundle query = new Bundle();
                        // The ids of this chunk go in the query Bundle, and the request settings
                        // go in a second extras Bundle that is written after it.
                        query.putStringArrayList("ITEM_ID_LIST", productIds);
                        query.putString("playBillingLibraryVersion", billingClient.libraryVersion);
                        // Leaving this block by break failed, or by running off its end, reaches
                        // responseCode = 6 below. A plain break leaves the outer loop with the
                        // code already chosen, and continue moves on to the next chunk.
                        failed: {
                            Bundle response;
                            try {
                                Z0_2 service = billingClient.service;
                                // 20 when apiV20Supported is set, otherwise 17.
                                int apiVersion = true != billingClient.apiV20Supported ? 17 : 20;
                                String packageName = billingClient.context.getPackageName();
                                String libraryVersion = billingClient.libraryVersion;
                                if (TextUtils.isEmpty(null)) {
                                    billingClient.context.getPackageName();
                                }
                                Bundle extraParams = new Bundle();
                                extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                extraParams.putBoolean("enablePendingPurchases", true);
                                extraParams.putString("SKU_DETAILS_RESPONSE_FORMAT", "PRODUCT_DETAILS");
                                ArrayList<String> offerTokens = new ArrayList<>();
                                ArrayList<String> docIds = new ArrayList<>();
                                int itemCount = chunk.size();
                                boolean hasOfferToken = false;
                                for (int i = 0; i < itemCount; i++) {
                                    ProductRequestItem item = (ProductRequestItem) chunk.get(i);
                                    offerTokens.add(null);
                                    hasOfferToken |= !TextUtils.isEmpty(null);
                                    // A first_party item throws here, inside the try, so the catch
                                    // below turns it into the internal-error outcome.
                                    if (item.productType.equals("first_party")) {
                                        throw new NullPointerException("Serialized DocId is required for constructing ExtraParams to query ProductDetails for all first party products.");
                                    }
                                }
                                if (hasOfferToken) {
                                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                }
                                if (!docIds.isEmpty()) {
                                    extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                }
                                X0_2 proxy = (X0_2) service;
                                Parcel data = proxy.W();
                                data.writeInt(apiVersion);
                                data.writeString(packageName);
                                data.writeString(productType);
                                int parcelMarker = a1_2.a;
                                data.writeInt(1);
                                query.writeToParcel(data, 0);
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                                Parcel reply = proxy.X(data, 901);
                                response = (Bundle) a1_2.a(reply, Bundle.CREATOR);
                                reply.recycle();
                            } catch (Exception e) {
                                // Any exception while building or exchanging the request records
                                // internalError and leaves through break failed, so the listener
                                // sees code 6 with the message set here.
                                int logState = p_2.a;
                                billingClient.logger.record(C0_2.S(43, 7, BillingResults.internalError));
                                text = "An internal error occurred.";
                                break failed;
                            }
                            // A null reply ends the whole query with code 4.
                            if (response == null) {
                                int logState = p_2.a;
                                billingClient.logger.record(C0_2.S(44, 7, BillingResults.itemUnavailable));
                                text = "Item is unavailable for purchase.";
                                responseCode = 4;
                                break;
                            }
                            // Success path: each JSON entry becomes a ProductDetailsInfo, text is
                            // cleared so a later success does not carry an older message, and the
                            // loop moves on to the next chunk.
                            if (response.containsKey("DETAILS_LIST")) {
                                ArrayList<String> detailsList = response.getStringArrayList("DETAILS_LIST");
                                if (detailsList != null) {
                                    for (int i = 0; i < detailsList.size(); i++) {
                                        String detailsJson = detailsList.get(i);
                                        ProductDetailsInfo productDetailsInfo;
                                        try {
                                            productDetailsInfo = new ProductDetailsInfo(detailsJson);
                                        } catch (JSONException e) {
                                            int logState = p_2.a;
                                            ResultPair logger = billingClient.logger;
                                            text = "Error trying to decode SkuDetails.";
                                            logger.record(C0_2.S(47, 7, BillingResults.create("Error trying to decode SkuDetails.", 6)));
                                            break failed;
                                        }
                                        p_2.d("BillingClient", "Got product details: ".concat(productDetailsInfo.toString()));
                                        productDetails.add(productDetailsInfo);
                                    }
                                    start = next;
                                    text = "";
                                    continue;
                                }
                                // DETAILS_LIST present but null is handled like a null reply: code
                                // 4.
                                int logState = p_2.a;
                                billingClient.logger.record(C0_2.S(46, 7, BillingResults.itemUnavailable));
                                text = "Item is unavailable for purchase.";
                                responseCode = 4;
                                break;
                            }
                            // Without DETAILS_LIST the service's own code decides. A non-zero code
                            // is reported as it is, while a zero code is recorded and falls
                            // through to code 6 with the service's message.
                            responseCode = p_2.a("BillingClient", response);
                            text = p_2.c("BillingClient", response);
                            if (responseCode != 0) {
                                billingClient.logger.record(C0_2.S(23, 7, BillingResults.create(text, responseCode)));
                                break;
                            }
                            billingClient.logger.record(C0_2.S(45, 7, BillingResults.create(text, 6)));
                        }
                        // Reached only through break failed or through the zero-code case above.
                        responseCode = 6;
                        break;
                    }
                    purchaseListener.onPurchaseHistory(BillingResults.create(text, responseCode), productDetails);
                    return null;
                }
            case 4:
                {
                    BillingClientImpl billingClient = (BillingClientImpl) client;
                    PurchaseToConsume purchaseToConsume = (PurchaseToConsume) argument;
                    ConsumeResponseListener consumeResponseListener = (ConsumeResponseListener) callback;
                    // The token is passed back to the listener in every outcome, failures
                    // included.
                    String purchaseToken = purchaseToConsume.value;
                    try {
                        p_2.d("BillingClient", "Consuming purchase with token: " + purchaseToken);
                        int responseCode;
                        // Extended path: version 9 with an extras Bundle, and the reply is read as
                        // a Bundle whose RESPONSE_CODE and message form the result. If that Bundle
                        // is null, getInt throws and the catch reports connectionError.
                        if (billingClient.extendedApiSupported) {
                            Z0_2 service = billingClient.service;
                            String packageName = billingClient.context.getPackageName();
                            boolean extendedApi = billingClient.extendedApiSupported;
                            String libraryVersion = billingClient.libraryVersion;
                            Bundle extraParams = new Bundle();
                            if (extendedApi) {
                                extraParams.putString("playBillingLibraryVersion", libraryVersion);
                            }
                            X0_2 proxy = (X0_2) service;
                            Parcel data = proxy.W();
                            data.writeInt(9);
                            data.writeString(packageName);
                            data.writeString(purchaseToken);
                            int parcelMarker = a1_2.a;
                            data.writeInt(1);
                            extraParams.writeToParcel(data, 0);
                            Parcel reply = proxy.X(data, 12);
                            Bundle response = (Bundle) a1_2.a(reply, Bundle.CREATOR);
                            reply.recycle();
                            responseCode = response.getInt("RESPONSE_CODE");
                            text = p_2.c("BillingClient", response);
                        } else {
                            // Legacy path: version 3 and no extras. The reply carries the code as
                            // a plain int with no message, so text stays empty.
                            Z0_2 service = billingClient.service;
                            String packageName = billingClient.context.getPackageName();
                            X0_2 proxy = (X0_2) service;
                            Parcel data = proxy.W();
                            data.writeInt(3);
                            data.writeString(packageName);
                            data.writeString(purchaseToken);
                            Parcel reply = proxy.X(data, 5);
                            responseCode = reply.readInt();
                            reply.recycle();
                        }
                        BillingResult billingResult = BillingResults.create(text, responseCode);
                        // Both branches call onConsumeResult with the same result; only a non-zero
                        // code is also recorded.
                        if (responseCode == 0) {
                            p_2.d("BillingClient", "Successfully consumed purchase.");
                            ((SettingsActivity) consumeResponseListener).onConsumeResult(billingResult, purchaseToken);
                        } else {
                            billingClient.logger.record(C0_2.S(23, 4, billingResult));
                            ((SettingsActivity) consumeResponseListener).onConsumeResult(billingResult, purchaseToken);
                        }
                    } catch (Exception e) {
                        // Any exception in the exchange is recorded and reported as
                        // connectionError.
                        int logState = p_2.a;
                        ResultPair logger = billingClient.logger;
                        BillingResult billingResult = BillingResults.connectionError;
                        logger.record(C0_2.S(29, 4, billingResult));
                        ((SettingsActivity) consumeResponseListener).onConsumeResult(billingResult, purchaseToken);
                    }
                    return null;
                }
            case 5:
                {
                    AdsHandler adsHandler = (AdsHandler) client;
                    List urls = (List) argument;
                    ViewWrapper viewWrapper = (ViewWrapper) callback;
                    // signalGenerator may be null; text then stays empty and the check below fails
                    // the task.
                    x5 signalGenerator = adsHandler.signalHelper.signalGenerator;
                    if (signalGenerator != null) {
                        text = signalGenerator.d(adsHandler.context, (View) Unwrapper.unwrap(viewWrapper), null);
                    }
                    // Missing signals make the task fail, and the exception propagates out of
                    // call().
                    if (TextUtils.isEmpty(text)) {
                        throw new Exception("Failed to get view signals.");
                    }
                    ArrayList impressionUrls = new ArrayList<>();
                    // Input order is kept. For example, a URL that isGoogleUrl accepts followed by
                    // one it rejects gives the first URL with ms set to the signals, then the
                    // second URL unchanged.
                    for (Uri uri : (List<Uri>) urls) {
                        // A URL that isGoogleUrl rejects, given the handler's allowedHosts and
                        // allowedPaths, is logged and kept as it is; only accepted URLs get the ms
                        // parameter.
                        if (!AdsHandler.isGoogleUrl(uri, adsHandler.allowedHosts, adsHandler.allowedPaths)) {
                            AdLogger.warn("Not a Google URL: ".concat(String.valueOf(uri)));
                            impressionUrls.add(uri);
                            continue;
                        }
                        impressionUrls.add(AdsHandler.appendParameter(uri, "ms", text));
                    }
                    // Every input URL is added in one form or the other, so only an empty input
                    // list can leave this empty.
                    if (impressionUrls.isEmpty()) {
                        throw new Exception("Empty impression URLs result.");
                    }
                    return impressionUrls;
                }
            case 6:
                {
                    AdLoader adLoader = (AdLoader) client;
                    SignalRequest signalRequest = (SignalRequest) argument;
                    AdListener adListener = (AdListener) callback;
                    // SignalUtils delivers the outcome to adListener; the returned TRUE only tells
                    // the caller the task ran without throwing.
                    SignalUtils.process(adLoader.settings, signalRequest, adListener);
                    return Boolean.TRUE;
                }
            case 7:
                {
                    AdsHandler adsHandler = (AdsHandler) client;
                    Uri clickUrl = (Uri) argument;
                    ViewWrapper viewWrapper = (ViewWrapper) callback;
                    try {
                        if (false) {
                            throw (B5) null;
                        }
                        E8 flag = I8.Za;
                        // When the flag read from FlagRegistry is true and a clickUrlAppender is
                        // set, that appender adds the signals; in every other case
                        // signalHelper.appendClickSignals does. The cast unboxes the stored value,
                        // so the flag must be registered.
                        if ((Boolean) FlagRegistry.instance.flags.get(flag)) {
                            rv clickUrlAppender = adsHandler.clickUrlAppender;
                            if (clickUrlAppender != null) {
                                clickUrl = clickUrlAppender.a(clickUrl, adsHandler.context, (View) Unwrapper.unwrap(viewWrapper), null);
                            } else {
                                clickUrl = adsHandler.signalHelper.appendClickSignals(clickUrl, adsHandler.context, (View) Unwrapper.unwrap(viewWrapper), null);
                            }
                        } else {
                            clickUrl = adsHandler.signalHelper.appendClickSignals(clickUrl, adsHandler.context, (View) Unwrapper.unwrap(viewWrapper), null);
                        }
                    } catch (B5 e) {
                        // A B5 thrown by either appender leaves clickUrl as it was, and the ms
                        // check below then decides whether the task fails.
                        Cp logger = AdLogger.defaultLogger;
                    }
                    // Success is judged only by whether an ms query parameter is present, so a URL
                    // that already had one passes even when nothing was appended.
                    if (clickUrl.getQueryParameter("ms") == null) {
                        throw new Exception("Failed to append spam signals to click url.");
                    }
                    return clickUrl;
                }
            case 8:
                {
                    // Kind 0's request with the flow's API version, and its extra params behind the
                    // null fourth string.
                    BillingClientImpl billingClient = (BillingClientImpl) client;
                    X0_2 proxy = (X0_2) billingClient.service;
                    Parcel data = proxy.W();
                    data.writeInt(apiVersion);
                    data.writeString(billingClient.context.getPackageName());
                    data.writeString((String) argument);
                    data.writeString((String) callback);
                    data.writeString(null);
                    data.writeInt(1);
                    extraParams.writeToParcel(data, 0);
                    // Sent with 8 instead of case 0's 3. The reply is read and recycled the same
                    // way, and any exception propagates to the caller.
                    Parcel reply = proxy.X(data, 8);
                    Bundle bundle = (Bundle) a1_2.a(reply, Bundle.CREATOR);
                    reply.recycle();
                    return bundle;
                }
            default:
                {
                    // Reached for kind 9 and above and for any negative kind. callback is the
                    // extras Bundle, and the result of createAdsRequest is returned as it is.
                    AdsHandler adsHandler = (AdsHandler) client;
                    Ue adRequest = (Ue) argument;
                    Bundle extras = (Bundle) callback;
                    Context context = adsHandler.context;
                    String requestString = adRequest.m;
                    RequestParams requestParams = adRequest.p;
                    return adsHandler.createAdsRequest(context, requestString, adRequest.n, adRequest.o, requestParams, extras);
                }
        }
    }
}
