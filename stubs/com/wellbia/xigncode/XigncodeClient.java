/*
 * Stand-in for the anti-cheat client, which no registry serves. Its initialize is a licence check
 * that always refuses, whatever key it gets, so the client is never ready. The other members log
 * their call, tag "Xigncode".
 */
package com.wellbia.xigncode;

import android.app.Activity;
import android.util.Log;

public class XigncodeClient {
    /** The status of a refused licence: every licence is refused here. */
    private static final int LICENSE_REFUSED = 0xE0010001;
    private static final String TAG = "Xigncode";
    private static final XigncodeClient instance = new XigncodeClient();

    public static XigncodeClient getInstance() {
        return instance;
    }

    public int initialize(Activity activity, String license, String param, XigncodeClientSystem.Callback callback) {
        Log.i(TAG, "initialize refused: no licence is accepted");
        return LICENSE_REFUSED;
    }

    public void cleanup() {
        Log.i(TAG, "cleanup");
    }

    public void setUserInfo(String userId) {
        Log.i(TAG, "setUserInfo " + userId);
    }

    /** A client that is not initialized has no cookie, and this one never is. */
    public String getCookie3(String seed) {
        Log.i(TAG, "getCookie3 " + seed);
        return "";
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
