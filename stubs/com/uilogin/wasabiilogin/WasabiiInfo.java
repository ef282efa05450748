/*
 * Stand-in for the sign-in SDK's device info, which no registry serves: one random UUID per install,
 * kept in SharedPreferences.
 */
package com.uilogin.wasabiilogin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class WasabiiInfo {
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wasabii", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
