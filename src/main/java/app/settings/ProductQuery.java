/*
 * Starts a product-details query when a billing result arrives with response code 0. It builds a
 * one-item request for product "1001" of type "inapp", validates the list and hands it to the
 * activity's billing client. Every outcome goes to one PurchaseListener through onPurchaseHistory.
 * A disconnected client, missing product-details support, or a null return from executeAsync each
 * report a failure result with an empty list at once. Otherwise the listener is passed to the
 * BillingTask and to a TimeoutCallback run with a 30000 ms limit.
 */
package app.settings;

import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.BillingResults;
import app.billing.BillingTask;
import app.billing.ProductRequestItem;
import app.billing.QueryProductsRequest;

import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.e_2;
import com.google.android.gms.internal.play_billing.p_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

import params.ProductParamsBuilder;

import util.ResultPair;
import util.TimeoutCallback;

public final class ProductQuery {
    public final SettingsActivity activity;

    public ProductQuery(SettingsActivity activity) {
        this.activity = activity;
    }

    public void queryProducts(BillingResult billingResult) {
        C0_2.i(billingResult, "billingResult");
        // Any non-zero response code returns without querying and without calling the listener.
        if (billingResult.responseCode != 0) {
            return;
        }

        SettingsActivity settingsActivity = this.activity;

        ResultPair resultPair = new ResultPair(12, null);
        resultPair.first = "1001";
        resultPair.second = "inapp";
        List<ProductRequestItem> singleton = Collections.singletonList(new ProductRequestItem(resultPair));
        C0_2.h(singleton, "singletonList(element)");

        ProductParamsBuilder paramsBuilder = new ProductParamsBuilder();
        // With one item neither check can fail. The checks require a non-empty list and one
        // product type for every item other than play_pass_subs; for example, one "inapp" and one
        // "subs" item would give a set of size 2 and throw.
        boolean isEmpty = singleton.isEmpty();
        if (isEmpty) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet hashSet = new HashSet();
        for (Object obj : singleton) {
            ProductRequestItem productRequestItem = (ProductRequestItem) obj;
            if (!"play_pass_subs".equals(productRequestItem.productType)) {
                hashSet.add(productRequestItem.productType);
            }
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }

        paramsBuilder.productList = e_2.n(singleton);

        BillingClientImpl billingClientImpl = settingsActivity.billingClient;
        if (billingClientImpl != null) {
            QueryProductsRequest request = new QueryProductsRequest(paramsBuilder);
            PurchaseListener purchaseListener = new PurchaseListener(settingsActivity);
            // Each failure branch records an entry in the client's logger and then calls the
            // listener itself with an empty list.
            if (!billingClientImpl.isReady()) {
                ResultPair resultPair2 = billingClientImpl.logger;
                BillingResult result2 = BillingResults.serviceDisconnected;
                resultPair2.record(C0_2.S(2, 7, result2));
                purchaseListener.onPurchaseHistory(result2, new ArrayList());
            } else if (!billingClientImpl.productDetailsSupported) {
                int i = p_2.a;
                ResultPair resultPair3 = billingClientImpl.logger;
                BillingResult result3 = BillingResults.featureNotSupported;
                resultPair3.record(C0_2.S(20, 7, result3));
                purchaseListener.onPurchaseHistory(result3, new ArrayList());
            } else if (billingClientImpl.executeAsync(new BillingTask(billingClientImpl, request, purchaseListener, 3),
                30000L, new TimeoutCallback(billingClientImpl, purchaseListener, 16), billingClientImpl.getHandler()) == null) {
                BillingResult fallback = billingClientImpl.getConnectionResult();
                ResultPair result = billingClientImpl.logger;
                result.record(C0_2.S(25, 7, fallback));
                purchaseListener.onPurchaseHistory(fallback, new ArrayList());
            }
        } else {
            // With no billingClient the query is dropped and the method ends by throwing rather
            // than returning.
            C0_2.E("billingClient");
            throw null;
        }
    }
}
