/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a load gives an ad at once, and a
 * show reports shown, paid, (reward earned,) dismissed, in that order. System properties that a
 * run or a test gives: ads.valueMicros (each impression's value, 0 by default) and ads.closeEarly
 * ("true": the user closes a rewarded ad before its reward).
 */
package com.google.android.libraries.ads.mobile.sdk.initialization;

public class InitializationConfig {
    private final String mApplicationId;

    private InitializationConfig(String applicationId) {
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public static class Builder {
        private final String mApplicationId;

        public Builder(String applicationId) {
            mApplicationId = applicationId;
        }

        public InitializationConfig build() {
            return new InitializationConfig(mApplicationId);
        }
    }
}
