/*
 * Stand-in for the billing connector library's error report.
 */
package games.moisoni.google_iab.models;

import games.moisoni.google_iab.enums.ErrorType;

public class BillingResponse {
    private final ErrorType mErrorType;
    private final String mDebugMessage;
    private final int mResponseCode;

    public BillingResponse(ErrorType errorType, String debugMessage, int responseCode) {
        mErrorType = errorType;
        mDebugMessage = debugMessage;
        mResponseCode = responseCode;
    }

    public ErrorType getErrorType() {
        return mErrorType;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
