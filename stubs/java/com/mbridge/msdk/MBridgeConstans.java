/*
 * Stand-in for the Mintegral ad SDK's parts around VideoClickListener (no ad network here): the
 * video view reports its clicks to the log, with the click source its player was given.
 */
package com.mbridge.msdk;

public class MBridgeConstans {
    public static String DEVELOPER_CUSTOM_PACKAGE = "";
}
