/*
 * Stand-in for the client of the sign-in SDK's tracking server, which can't be had here: each event
 * is logged as one line, tag "Wasabii", with the user id and every field.
 */
package com.uilogin.wasabiilogin;

import android.content.Context;
import android.util.Log;

public class EventClass {
    private final String userId;

    public EventClass(Context context, String userId) {
        this.userId = userId;
    }

    public void LogEvent_Tracking(int gameId, int actionType, int value, String buildNum, int price,
                                  String productId, String phoneModel) {
        Log.i("Wasabii", "user=" + userId + " game=" + gameId + " action=" + actionType + " value=" + value
                + " build=" + buildNum + " price=" + price + " product=" + productId + " model=" + phoneModel);
    }
}
