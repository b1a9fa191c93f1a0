/*
 * Stand-in for Google's User Messaging Platform (consent). No consent is required here: an
 * update succeeds with no form to show, and ads may then be requested until a reset.
 */
package com.google.android.ump;

public class FormError {
    /** The form was asked for where none applies. */
    public static final int INVALID_OPERATION = 3;

    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
