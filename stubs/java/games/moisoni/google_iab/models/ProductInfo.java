/*
 * Stand-in for the billing connector library's product details (one-time purchase offer).
 */
package games.moisoni.google_iab.models;

public class ProductInfo {
    private final String mProduct;
    private final String mFormattedPrice;
    private final String mCurrencyCode;
    private final long mPriceAmountMicros;

    /**
     * The library reads these from Play Billing's ProductDetails; this stub just stores given
     * values.
     */
    public ProductInfo(String product, String formattedPrice, String currencyCode, long priceAmountMicros) {
        mProduct = product;
        mFormattedPrice = formattedPrice;
        mCurrencyCode = currencyCode;
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getOneTimePurchaseOfferFormattedPrice() {
        return mFormattedPrice;
    }

    public String getOneTimePurchaseOfferPriceCurrencyCode() {
        return mCurrencyCode;
    }

    public long getOneTimePurchaseOfferPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
