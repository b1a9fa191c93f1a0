/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a load gives an ad at once, and a
 * show reports shown, paid, (reward earned,) dismissed, in that order. System properties that a
 * run or a test gives: ads.valueMicros (each impression's value, 0 by default) and ads.closeEarly
 * ("true": the user closes a rewarded ad before its reward).
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class AdValue {
    /** The value's precision is not known. */
    public static final int PRECISION_UNKNOWN = 0;

    private final String mCurrencyCode;
    private final long mValueMicros;
    private final int mPrecisionType;

    public AdValue(String currencyCode, long valueMicros, int precisionType) {
        mCurrencyCode = currencyCode;
        mValueMicros = valueMicros;
        mPrecisionType = precisionType;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public long getValueMicros() {
        return mValueMicros;
    }

    public int getPrecisionType() {
        return mPrecisionType;
    }
}
