package app.billing;

/** The parameters of a purchase flow, as PurchaseToggleClickListener fills them in. */
public final class PurchaseFlowParams {
    public boolean hasPackageName;
    public String accountId;
    public String profileId;
    public Object updateParams;
    public Object skuDetailsList;
    public boolean personalizedOffer;
    public Object productParamsList;
}
