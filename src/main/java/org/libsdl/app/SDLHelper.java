/*
 * Counts calls in private shared preferences and, once that count reaches a target decoded from
 * the input, shows the decoded message as a centered long toast, up to a decoded limit of times.
 */
package org.libsdl.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class SDLHelper{
    public static void Finish(Context context, String data) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        preferences = context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Data is a 3-character prefix followed by Base64 text of ';'-separated fields
        String encodedData = data.substring(3);
        // Fields 1 and 2 must parse as ints, or parseInt throws; field 3 is read only when a
        // reward is given.
        String decodedString = new String(Base64.decode(encodedData, Base64.DEFAULT));
        String[] fields = decodedString.split(";");
        int stepTarget = Integer.parseInt(fields[1]),rewardLimit = Integer.parseInt(fields[2]);
            int stepCount = preferences.getInt("jvfUJBxM", 0),rewardCount = preferences.getInt("CsDraxXA", 0);
            if(stepCount < stepTarget){
                editor.putInt("jvfUJBxM",stepCount+1);
                editor.apply();
            }
            // apply() updates the in-memory preferences at once, so this read sees the increment
            // just made.
            if(preferences.getInt("jvfUJBxM", 0) == stepTarget){
                // Once the step count rests at the target, every later call reaches here; with
                // target 3 and limit 2, calls 3 and 4 each show the toast.
                if(rewardCount < rewardLimit){
                    editor.putInt("CsDraxXA",rewardCount+1);
                    editor.apply();
                    String message = fields[3];

                                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                }}}};
