// Stand-in for Google Play Billing's Purchase, under the names the project's code calls: a() the
// product ids, b() the purchase state (1 purchased, 2 pending), c the purchase's JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        c = new JSONObject(json);
    }

    public List<String> a() {
        List<String> ids = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        if (array == null) {
            ids.add(c.optString("productId"));
        }
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    /** Play's raw state 4 is pending; every other owned purchase is purchased. */
    public int b() {
        return c.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }
}
