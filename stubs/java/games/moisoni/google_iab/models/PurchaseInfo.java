/*
 * Stand-in for the billing connector library's purchase record.
 */
package games.moisoni.google_iab.models;

public class PurchaseInfo {
    private final String mProduct;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mPurchaseToken;

    public PurchaseInfo(String product, String originalJson, String signature, String purchaseToken) {
        mProduct = product;
        mOriginalJson = originalJson;
        mSignature = signature;
        mPurchaseToken = purchaseToken;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
