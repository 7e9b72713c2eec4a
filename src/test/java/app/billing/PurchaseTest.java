/*
 * Robolectric tests of the settings screen's in-app billing. Each test starts SettingsActivity
 * against an InAppBillingService registered in the test application, then drives the buy, restore,
 * consume, product query or connection-failure path. settle alternates the main looper with the
 * billing client's executor, so work handed between the two threads finishes before anything is
 * asserted. Results are read from the purchase row's summary and buy button, the broadcasts and
 * started activities that Robolectric records, and the entries the client's logger keeps in its
 * items list.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.settings.PurchaseListener;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.internal.play_billing.Z0_2;
import com.google.android.gms.internal.play_billing.a1_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;
import jp.gr.java_conf.soboku.batterymeter.ui.view.PurchasePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import params.ProductParamsBuilder;
import util.ResultPair;

/**
 * The very tall screen qualifier gives room to lay out every preference row, so findViewById can
 * reach the buy and restore buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class PurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;

    /** The settings screen, connected to the stand-in Play billing service, its start's queries done. */
    private SettingsActivity start() throws Exception {
        // The service has to be registered before setup, because setup runs onStart, which
        // connects and queries straight away.
        InAppBillingService.register(app);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle(controller.get());
        return controller.get();
    }

    /** Lets the client's thread and the main looper run until both are quiet. */
    private static void settle(SettingsActivity activity) throws Exception {
        // Each of the four rounds idles the main looper, then waits on get() of a no-op task sent
        // to the client's executor, so callbacks posted either way between the threads get to run.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            activity.billingClient.executor.submit(() -> null).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PurchasePreference row(SettingsActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return ((PreferenceFragmentCompat) fragment).findPreference("purchase");
    }

    private void assertThanked(SettingsActivity activity, boolean thanked) {
        // The thank-you summary goes with a disabled buy button, and the plain summary with an
        // enabled one.
        int summary = thanked ? R.string.pref_purchase_summary_thank_you : R.string.pref_purchase_summary;
        assertEquals(app.getString(summary), row(activity).getSummary());
        assertEquals(!thanked, activity.findViewById(R.id.buttonBuy).isEnabled());
    }

    @Test
    public void buyEndsUnpaid() throws Exception {
        SettingsActivity activity = start();
        assertEquals("1001", activity.productDetailsList.get(0).productId);
        activity.findViewById(R.id.buttonBuy).performClick();
        // The host's part: the proxy launches the buy intent, whose purchase screen answers it.
        Intent proxyIntent = shadowOf(activity).getNextStartedActivity();
        // Each hop is driven by hand: getNextStartedActivity yields the intent the previous
        // activity started, and receiveResult passes the screen's result code and intent to the
        // proxy.
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
        Intent screenIntent = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(InAppBillingService.PurchaseScreen.class, screenIntent).setup().get();
        shadowOf(proxy).receiveResult(screenIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle(activity);

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The proxy relays the screen's answer as a broadcast. The last broadcast carries response
        // code 1, the proxy is finishing, and the row stays unthanked.
        assertEquals(1, broadcasts.get(broadcasts.size() - 1).getIntExtra("RESPONSE_CODE", 0));
        assertTrue(proxy.isFinishing());
        assertThanked(activity, false);
    }

    @Test
    public void restoreConsumesAnOwnedPurchase() throws Exception {
        SettingsActivity activity = start();
        View restore = activity.findViewById(R.id.buttonRestore);
        restore.performClick();
        settle(activity);
        assertThanked(activity, false);

        // Once "1001" is owned, the next restore finds it and consumes it, and the consume result
        // thanks the user.
        InAppBillingService.ownPurchase("1001");
        restore.performClick();
        settle(activity);
        assertThanked(activity, true);
    }

    @Test
    public void purchaseOwnedAtStartIsConsumed() throws Exception {
        // Owning the purchase before the first start puts it in the way of the start's own
        // queries, after which isQuerying is expected to be cleared.
        InAppBillingService.register(app);
        InAppBillingService.ownPurchase("1001");
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle(controller.get());
        assertThanked(controller.get(), true);
        assertFalse(SettingsActivity.isQuerying);
    }

    /** Answers the product details query with a details entry per id, "{" for the bad one. */
    private static final class Catalogue extends InAppBillingService {
        /**
         * Holds the size of each id list received, one entry per call, which shows how the client
         * split its query.
         */
        final List<Integer> chunks = new ArrayList<>();
        /**
         * bad names the id that is answered with "{", which cannot be decoded; dead makes the call
         * throw DeadObjectException instead of answering.
         */
        String bad;
        boolean dead;

        Catalogue(Application app) {
            super(app);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only transaction code 901 is answered here; every other code goes to the registered
            // service's own handling.
            if (code != 901) {
                return super.onTransact(code, data, reply, flags);
            }
            if (dead) {
                throw new DeadObjectException();
            }
            // The reads follow the order in which the caller wrote its arguments (interface token,
            // an int, two strings), so the Bundle read next lines up with its bytes.
            data.enforceInterface(Z0_2.DESCRIPTOR);
            data.readInt();
            data.readString();
            data.readString();
            ArrayList<String> ids = ((Bundle) a1_2.a(data, Bundle.CREATOR)).getStringArrayList("ITEM_ID_LIST");
            chunks.add(ids.size());
            ArrayList<String> details = new ArrayList<>();
            for (String id : ids) {
                details.add(id.equals(bad) ? "{" : "{\"productId\":\"" + id + "\",\"type\":\"inapp\"}");
            }
            Bundle answer = new Bundle();
            answer.putStringArrayList("DETAILS_LIST", details);
            // The reply holds no exception, then the non-null flag 1 that a parcelable result is
            // read with, then the Bundle itself.
            reply.writeNoException();
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            return true;
        }
    }

    /**
     * Asks for count products p0, p1, ... of type inapp by calling a query task directly on the
     * test thread. It returns the logger's own list, cleared first, so it holds only this query's
     * entries, and an empty list means success.
     */
    private static List<String> query(SettingsActivity activity, int count) throws Exception {
        List<ProductRequestItem> products = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ResultPair product = new ResultPair(12, null);
            product.first = "p" + i;
            product.second = "inapp";
            products.add(new ProductRequestItem(product));
        }
        ProductParamsBuilder builder = new ProductParamsBuilder();
        builder.productList = products;
        List log = (List) activity.billingClient.logger.items;
        log.clear();
        new BillingTask(activity.billingClient, new QueryProductsRequest(builder), new PurchaseListener(activity), 3).call();
        return log;
    }

    @Test
    public void productQueryChunksAndReportsFailures() throws Exception {
        SettingsActivity activity = start();
        Catalogue catalogue = new Catalogue(app);
        activity.billingClient.service = new Z0_2(catalogue);

        assertTrue(query(activity, 45).isEmpty());
        // The 45 ids go out in chunks of 20, 20 and 5, and all 45 details come back in order.
        assertEquals(Arrays.asList(20, 20, 5), catalogue.chunks);
        assertEquals(45, activity.productDetailsList.size());
        assertEquals("p44", activity.productDetailsList.get(44).productId);

        catalogue.chunks.clear();
        catalogue.bad = "p25";
        // An entry that cannot be decoded in the second chunk, at p25, ends the query with one
        // logged failure, and no third chunk is asked for.
        assertEquals(Arrays.asList("reason 47, operation 7: 6 Error trying to decode SkuDetails."), query(activity, 45));
        assertEquals(Arrays.asList(20, 20), catalogue.chunks);

        catalogue.dead = true;
        assertEquals(Arrays.asList("reason 43, operation 7: 6 An internal error occurred."), query(activity, 1));
    }

    @Test
    public void failedConnectionReportsUnavailable() throws Exception {
        // No stand-in registered: nothing answers the bind intent.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle(controller.get());
        // When the connection cannot bind, the start's product list stays unset and the client is
        // not ready.
        assertNull(controller.get().productDetailsList);
        assertFalse(controller.get().billingClient.isReady());

        BillingResult[] connected = new BillingResult[1];
        BillingClientImpl client = new BillingClientImpl(app, new PurchaseListener(controller.get()));
        // A fresh client reports the failed connection to its callback on the main looper, with
        // response code 3.
        client.startConnection(result -> connected[0] = result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, connected[0].responseCode);
    }

    @Test
    public void clientNotReadyReportsServiceError() throws Exception {
        SettingsActivity activity = start();
        BillingClientImpl client = activity.billingClient;
        // Stopping ends the connection, but the activity keeps the client. Clearing earlier starts
        // lets the null check below cover only the buy click, which logs the unavailable entry
        // instead of launching anything.
        controller.pause().stop();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.buttonBuy).performClick();
        assertEquals(Arrays.asList("reason 2, operation 2: 2 Billing service unavailable."), client.logger.items);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
