package jp.gr.java_conf.soboku.batterymeter.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.ProductDetailsInfo;
import app.billing.ResultListener;
import app.settings.ProductQuery;
import app.settings.PurchaseListener;
import app.settings.SettingsLayoutListener;
import app.settings.SettingsFragment;

import callbacks.ConsumeResponseListener;

import java.util.List;

import jp.gr.java_conf.soboku.batterymeter.ui.view.PurchasePreference;

/**
 * The settings screen. While started it is connected to Play's billing service: once connected,
 * ProductQuery asks for product "1001", and a consumed purchase of it thanks on the purchase row.
 */
public class SettingsActivity extends AppCompatActivity implements ConsumeResponseListener, ResultListener {
    public static boolean isQuerying;
    public static boolean isDebug = false;
    public BillingClientImpl billingClient;
    public List<ProductDetailsInfo> productDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new SettingsLayoutListener(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        billingClient = new BillingClientImpl(this, new PurchaseListener(this));
        isQuerying = true;
        billingClient.startConnection(new ProductQuery(this)::queryProducts);
    }

    @Override
    protected void onStop() {
        billingClient.endConnection();
        super.onStop();
    }

    /** A consumed purchase (only "1001" is consumed) thanks the user. */
    @Override
    public void onConsumeResult(BillingResult billingResult, String purchaseToken) {
        if (billingResult.responseCode == 0) {
            runOnUiThread(this::showPurchased);
        }
    }

    /** An acknowledged purchase thanks the user as a consumed one does. */
    @Override
    public void onAcknowledgeResult(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            runOnUiThread(this::showPurchased);
        }
    }

    /** Shows the thank-you summary on the purchase row, whose buy button is then disabled. */
    private void showPurchased() {
        SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        PurchasePreference purchase = fragment.findPreference("purchase");
        purchase.setPurchased(true);
    }
}
