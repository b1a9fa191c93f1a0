/*
 * Stand-in for the licensing library's obfuscator of saved policy data. The stand-in policy saves
 * nothing, so it only holds its inputs.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    final byte[] mSalt;
    final String mApplicationId;
    final String mDeviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        mSalt = salt;
        mApplicationId = applicationId;
        mDeviceId = deviceId;
    }
}
