/*
 * Stand-in for the licensing library's obfuscator of saved policy data. The stand-in policy saves
 * nothing, so it keeps nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
