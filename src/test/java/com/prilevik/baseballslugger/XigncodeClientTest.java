/*
 * Checks how the activity drives the anti-cheat client, whose initialize returns 0xE0010001 for
 * any key. Assertions read the client's own "Xigncode" log lines and the messages sent to
 * AndroidXigncodeSupportManager, across start, cookie, hack report, and the pause and resume
 * calls.
 */
package com.prilevik.baseballslugger;

import static com.prilevik.baseballslugger.GameHost.logs;
import static com.prilevik.baseballslugger.GameHost.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The anti-cheat bridge behind the stand-in client, which refuses every licence. */
@RunWith(RobolectricTestRunner.class)
public class XigncodeClientTest {
    private static final String MANAGER = "AndroidXigncodeSupportManager";
    private ActivityController<XigncodeSupportOverride> controller;
    private XigncodeSupportOverride activity;

    @Before
    public void launch() {
        // The user id is static: another test may have set it.
        ReflectionHelpers.setStaticField(XigncodeSupportOverride.class, "mStrUserID", "");
        controller = GameHost.launch();
        activity = controller.get();
    }

    @Test
    public void aFirstRefusedStartReportsTheFailureAndLeavesTheClientNotReady() throws Exception {
        activity.startXigncode("player-1");
        assertEquals(Arrays.asList("initialize refused: no licence is accepted"), logs("Xigncode"));
        List<String> sent = unity(MANAGER, "StartXigncodeCallFromAndroid");
        assertEquals(1, sent.size());
        JSONObject json = new JSONObject(sent.get(0));
        // E0010001 is the status that initialize returned, written as eight hex digits.
        assertEquals("E0010001", json.getString("code"));
        assertEquals(false, json.getBoolean("success"));
        assertEquals("InitFail ( check xigncode signning process", json.getString("info"));
    }

    @Test
    public void theCookieIsEmptyWhileTheClientIsAbsentOrNotReady() {
        assertEquals("", activity.getXigncodeCookie("seed"));
        activity.startXigncode("player-1");
        assertEquals("", activity.getXigncodeCookie("seed"));
        // The log holds only the initialize line, so neither cookie request reached getCookie3.
        assertEquals(Arrays.asList("initialize refused: no licence is accepted"), logs("Xigncode"));
    }

    @Test
    public void aHackReportIsLoggedButNotSentWhileTheClientIsNotReady() throws Exception {
        activity.startXigncode("player-1");
        activity.OnHackDetected(42, "speed");
        List<String> slugger = logs("Slugger");
        assertEquals(1, slugger.size());
        assertTrue(slugger.get(0).startsWith("JSON: "));
        JSONObject json = new JSONObject(slugger.get(0).substring("JSON: ".length()));
        // The hack code 42 is 0x2A, padded to eight hex digits as 0000002A.
        assertEquals("0000002A", json.getString("code"));
        assertEquals("speed", json.getString("info"));
        // The report is logged under "Slugger", yet nothing goes to Unity, because the client
        // never became ready.
        assertEquals(Arrays.asList(), unity(MANAGER, "HackDetectedCallFromAndroid"));
    }

    @Test
    public void pauseReachesTheClientAndResumeOnlyOnceAUserIdIsKept() {
        // Before startXigncode no pause or resume is logged, since the first expected line is the
        // refused initialize.
        controller.pause().resume();
        activity.startXigncode("player-1");
        activity.setUserInfo(null);
        activity.setUserInfo("");
        // With a null and then an empty user id, only onPause reaches the client.
        controller.pause().resume();
        activity.setUserInfo("player-1");
        controller.pause().resume();
        // No setUserInfo line appears, so the user id never reaches the client in this run.
        assertEquals(Arrays.asList("initialize refused: no licence is accepted", "onPause", "onPause", "onResume"),
                logs("Xigncode"));
    }
}
