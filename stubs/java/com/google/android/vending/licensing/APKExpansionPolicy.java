/*
 * Stand-in for the licensing library's expansion-file policy. With no licence server there is no
 * response to keep, so it knows no expansion file.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy {

    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }

    public void resetPolicy() {
    }

    public String getExpansionFileName(int index) {
        return null;
    }

    public String getExpansionURL(int index) {
        return null;
    }

    public long getExpansionFileSize(int index) {
        return -1;
    }
}
