/*
 * Stand-in for the Mintegral ad SDK's parts around VideoClickListener (no ad network here): the
 * video view reports its clicks to the log, with the click source its player was given.
 */
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    protected abstract void onViewClick(View view);
}
