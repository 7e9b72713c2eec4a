package util;

import android.util.Log;

import com.google.android.gms.internal.play_billing.p_2;

import java.util.List;

/**
 * Two values, by {@code kind}: 11 a product to buy (first: its details, second: the offer token),
 * 12 a product to ask for (first: id, second: type), 13 the billing client's log (items: its
 * entries), 14 a purchases reply (billingResult and items).
 */
public final class ResultPair {
    public Object first;
    public Object second;
    public Object billingResult;
    public Object items;

    public ResultPair(Object billingResult, Object items, int kind) {
        this.billingResult = billingResult;
        this.items = items;
    }

    public ResultPair(int kind, Object items) {
        this(null, items, kind);
    }

    /** Kind 13: keeps a log entry and writes it to the log. */
    public void record(Object entry) {
        ((List) items).add(entry);
        Log.println(p_2.a, "BillingClient", String.valueOf(entry));
    }
}
