/*
 * Checks the sign-in round trip. StartWasabiiLogin must open the login screen for a result, and
 * that result must come back to Unity as a JSON message on WasabiiSDKCallbacks, either
 * onLoingSuccess or onLoingFail.
 */
package com.prilevik.baseballslugger;

import static com.prilevik.baseballslugger.GameHost.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.uilogin.wasabiilogin.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WasabiiLoginTest {
    private static final String CALLBACKS = "WasabiiSDKCallbacks";
    private XigncodeSupportOverride activity;
    private ShadowActivity.IntentForResult started;

    @Before
    public void startLogin() {
        activity = GameHost.launch().get();
        // Each test starts from the login request that this call made.
        activity.StartWasabiiLogin();
        started = shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void signingInAnswersOnLoingSuccessWithTheDecryptedUserId() throws Exception {
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(99, started.requestCode);
        Bundle extras = started.intent.getExtras();
        // The extras are read with getString, so they must be stored as the strings "80" and "2",
        // not as numbers.
        assertEquals("80", extras.getString("gameId"));
        assertEquals("2", extras.getString("OEMType"));
        assertEquals("2", extras.getString("Orientation"));

        // The login screen returns the account encrypted, so "alice" coming back in the JSON shows
        // that the activity decrypted it.
        GameHost.signIn(activity, started.intent, "alice");

        JSONObject json = new JSONObject(unity(CALLBACKS, "onLoingSuccess").get(0));
        assertEquals("success", json.getString("Result"));
        assertEquals("alice", json.getString("wasabiiUserID"));
        assertEquals("guest", json.getString("wasabiiBindType"));
        assertEquals("", json.getString("fbid"));
        // Only non-emptiness is checked, since the login screen sets its key extra to a random
        // UUID.
        assertFalse(json.getString("WasabiiKey").isEmpty());
    }

    @Test
    public void backingOutAnswersOnLoingFail() {
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("{\"Result\":\"fail\"}"), unity(CALLBACKS, "onLoingFail"));
        assertEquals(Arrays.asList(), unity(CALLBACKS, "onLoingSuccess"));
    }

    @Test
    public void anUndecryptableUserIdAnswersOnLoingFail() {
        // "not a cipher text" contains spaces, which are outside the Base64 alphabet, so
        // AES.Decrypt cannot decode it.
        Intent data = new Intent().putExtra("wasabiiUserID", "not a cipher text").putExtra("wasabiiBindType", "guest");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals(Arrays.asList("{\"Result\":\"fail\"}"), unity(CALLBACKS, "onLoingFail"));
        assertEquals(Arrays.asList(), unity(CALLBACKS, "onLoingSuccess"));
    }
}
