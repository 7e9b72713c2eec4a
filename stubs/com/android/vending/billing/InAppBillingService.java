// Stand-in for the Play Store's in-app billing service, a host the app binds to (not app code).
// It answers the transactions the billing client sends: it lists product "1001", owns no purchase,
// and its purchase screen ends every buy unpaid. Only a test's own call (ownPurchase) makes it own
// a purchase. register(Application) makes it the service that the client's bind intent reaches.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.play_billing.Z0_2;
import com.google.android.gms.internal.play_billing.a1_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InAppBillingService extends Binder {
    public static final String DETAILS = "{\"productId\":\"1001\",\"type\":\"inapp\",\"title\":\"Coffee\",\"name\":\"Coffee\","
            + "\"description\":\"Buy the developer a coffee.\",\"skuDetailsToken\":\"details-1001\",\"oneTimePurchaseOfferDetails\":"
            + "{\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.00\",\"offerIdToken\":\"offer-1001\"}}";
    /** Owned purchases: product id by purchase token. */
    private static final Map<String, String> owned = new ConcurrentHashMap<>();
    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /**
     * Registers a new stand-in that owns nothing as the service bound by the intent for
     * "com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending". The
     * host is Robolectric, reached by reflection since the app does not link it.
     */
    public static void register(Application application) throws ReflectiveOperationException {
        owned.clear();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", Application.class).invoke(null, application);
        shadow.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class)
                .invoke(shadow, intent, new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                        new InAppBillingService(application));
    }

    /** A test's own call: the user owns a purchase of the product, with token "token-" + its id. */
    public static void ownPurchase(String productId) {
        owned.put("token-" + productId, productId);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(Z0_2.DESCRIPTOR);
        data.readInt();
        String packageName = data.readString();
        // Each request's next string: the product id (buy), the type (purchases, details) or the
        // purchase token (consume, acknowledge).
        String value = data.readString();
        Bundle answer = new Bundle();
        switch (code) {
            case 3: // buy intent
            case 8: // buy intent with extra params
                if (!"1001".equals(value)) {
                    answer.putInt("RESPONSE_CODE", 4);
                    break;
                }
                Intent screen = new Intent(context, PurchaseScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
                break;
            case 4: // owned purchases
            case 11: // owned purchases with extra params
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> purchases = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                for (Map.Entry<String, String> purchase : owned.entrySet()) {
                    ids.add(purchase.getValue());
                    purchases.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + purchase.getValue()
                            + "\",\"purchaseState\":0,\"purchaseToken\":\"" + purchase.getKey() + "\"}");
                    signatures.add("");
                }
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                break;
            case 5: // consume, answered by a bare code
                reply.writeNoException();
                reply.writeInt(owned.remove(value) != null ? 0 : 8);
                return true;
            case 12: // consume with extra params
                answer.putInt("RESPONSE_CODE", owned.remove(value) != null ? 0 : 8);
                break;
            case 901: // product details
                ArrayList<String> details = new ArrayList<>();
                for (String id : ((Bundle) a1_2.a(data, Bundle.CREATOR)).getStringArrayList("ITEM_ID_LIST")) {
                    if ("1001".equals(id)) {
                        details.add(DETAILS);
                    }
                }
                answer.putStringArrayList("DETAILS_LIST", details);
                break;
            case 902: // acknowledge
                answer.putInt("RESPONSE_CODE", owned.containsKey(value) ? 0 : 8);
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    /** The Play Store's purchase screen: the user leaves it without paying. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1).putExtra("DEBUG_MESSAGE", "User canceled."));
            finish();
        }
    }
}
