/*
 * Stand-in for the Mintegral ad SDK's parts around VideoClickListener (no ad network here): the
 * video view reports its clicks to the log, with the click source its player was given.
 */
package com.mbridge.msdk.video.module;

public class MBridgeVideoView$12 {
    final MBridgeVideoView owner;

    public MBridgeVideoView$12(MBridgeVideoView owner) {
        this.owner = owner;
    }
}
