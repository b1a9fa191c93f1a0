package org.libsdl.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class SDLHelper{
    public static void Finish(Context context, String StringData) {
        SharedPreferences sha;
        SharedPreferences.Editor she;
        // Both counters live in this file and persist across calls.
        sha = context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE);
        she = sha.edit();

        // Data is a 3-character prefix followed by Base64 text of ';'-separated fields
        String encodedData = StringData.substring(3);
        String decodedString = new String(Base64.decode(encodedData, Base64.DEFAULT));
        String param2 = decodedString.toString();
        String[] mesgc = param2.split(";");
        // Needs at least four fields with integers at indexes 1 and 2, or this throws.
        int stepTarget = Integer.valueOf(mesgc[1]),rewardLimit = Integer.valueOf(mesgc[2]);
            int stepCount = sha.getInt("jvfUJBxM", 0),rewardCount = sha.getInt("CsDraxXA", 0);
            if(stepCount < stepTarget){
                she.putInt("jvfUJBxM",stepCount+1);
                she.apply();
            }
            // apply() updates the in-memory value at once, so this re-read sees the new count.
            // From the call that reaches the target onward, every call rewards until the limit is
            // hit. With target 3 and limit 2, calls 3 and 4 reward.
            if(sha.getInt("jvfUJBxM", 0) == stepTarget){
                if(rewardCount < rewardLimit){
                    she.putInt("CsDraxXA",rewardCount+1);
                    she.apply();
                    String param1 = mesgc[3];

                                Toast mesg = Toast.makeText(context, param1, Toast.LENGTH_LONG);
                                mesg.setGravity(Gravity.CENTER,0,0);
                                mesg.show();
                }}}};
