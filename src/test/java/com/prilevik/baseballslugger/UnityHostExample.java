/*
 * Drives the activity through one run of the game's calls, in order: anti-cheat start and cookie,
 * permission check, request and settings round trip, sign-in, then the tracking events. Nothing is
 * asserted, and the console output is the result.
 */
package com.prilevik.baseballslugger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Plays Unity's part: starts the activity, calls each method that the game's scripts call once, and
 * prints what comes back. The game's messages are the log lines tagged "Unity".
 * Run: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playTheGame() {
        // Sends every Log line to standard output, which is where the Unity-tagged messages show
        // up.
        ShadowLog.stream = System.out;
        XigncodeSupportOverride activity = GameHost.launch().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.startXigncode("player-1");
        activity.setUserInfo("player-1");
        System.out.println("getXigncodeCookie: \"" + activity.getXigncodeCookie("seed") + "\"");

        activity.checkPermissions();
        activity.requestPermissions();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Denies every requested permission, so the permission answer takes the refused path.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        activity.goToSettings();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        // Coming back from settings is played as a cancel with no data.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        activity.StartWasabiiLogin();
        // Signs in as player-1 through the login screen that StartWasabiiLogin opened.
        GameHost.signIn(activity, shadow.getNextStartedActivityForResult().intent, "player-1");

        activity.EventLogWasabii_Start("1.0.3");
        activity.EventLogWasabii_Login("player-1");
        activity.EventLogWasabii_CreateCharactor(12);
        activity.EventLogWasabii_TutorialSuccess(3);
        activity.EventLogWasabii_Purchase(5, 300, "gem_pack", "Pixel 8");
        activity.EventLogWasabii_LogOut(600);
    }
}
