/*
 * Parses a product's JSON once, in the constructor, into fixed fields and keeps the parsed object
 * for toString; the one-time offer is reduced to its offer token.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** The details of a product, read from the JSON that Play returns for it. */
public final class ProductDetailsInfo {
    public final JSONObject json;
    public final String productId;
    public final String productType;
    public final String skuDetailsToken;
    public final String serializedDocId;
    private final OfferDetails oneTimeOffer;

    public ProductDetailsInfo(String details) throws JSONException {
        json = new JSONObject(details);
        // optString gives an empty string instead of throwing for a missing key, so only malformed
        // JSON makes the constructor throw.
        productId = json.optString("productId");
        productType = json.optString("type");
        skuDetailsToken = json.optString("skuDetailsToken");
        // The JSON key is spelled serializedDocid, with a lower-case i.
        serializedDocId = json.optString("serializedDocid");
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        // Without an offer object the offer stays null, which oneTimeOfferDetails passes on.
        oneTimeOffer = offer == null ? null : new OfferDetails(offer.optString("offerIdToken"));
    }

    /** The one-time purchase offer, null for a product without one. */
    public OfferDetails oneTimeOfferDetails() {
        return oneTimeOffer;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + json + "}";
    }

    public static final class OfferDetails {
        public final String offerToken;

        OfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}
