/*
 * Checks the activity as Unity's host: its manifest launch, its answers on three permissions, the
 * app-settings round trip, and the passing of activity results to attached fragments. Answers are
 * read as messages to AndroidXigncodeSupportManager, with "true" or "false" as the text.
 */
package com.prilevik.baseballslugger;

import static com.prilevik.baseballslugger.GameHost.unity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XigncodeSupportOverrideTest {
    private static final String MANAGER = "AndroidXigncodeSupportManager";

    @Test
    public void launchesFromTheManifestAsUnitysCurrentActivity() {
        // The package's launch intent must resolve to this activity, as Android would start it
        // from the manifest.
        assertEquals(XigncodeSupportOverride.class.getName(), GameHost.launchIntent().getComponent().getClassName());
        XigncodeSupportOverride activity = GameHost.launch().get();
        // After setup, the static UnityPlayer.currentActivity must be this very instance.
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals("tw.com.valvalor.slugger", activity.getPackageName());
    }

    @Test
    public void checkPermissionsAnswersWhetherAllThreeAreGranted() {
        XigncodeSupportOverride activity = GameHost.launch().get();
        activity.checkPermissions();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS);
        activity.checkPermissions();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.checkPermissions();
        // Each check gives one answer: false with none granted, false with two of three granted,
        // and true once all three are granted.
        assertEquals(Arrays.asList("false", "false", "true"), unity(MANAGER, "HasPermissionResultCallFromAndroid"));
    }

    @Test
    public void requestPermissionsAsksForTheMissingOnesAndReportsTheAnswer() {
        XigncodeSupportOverride activity = GameHost.launch().get();
        // With GET_ACCOUNTS already granted, the request must list just the other two, in this
        // order, under code 168.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.checkPermissions();
        activity.requestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] missing = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(missing, request.requestedPermissions);
        assertEquals(168, request.requestCode);

        // The permissions are granted on the application as well as in the result array, so the
        // answer is true whichever of the two the activity reads.
        shadowOf(activity.getApplication()).grantPermissions(missing);
        activity.onRequestPermissionsResult(168, missing,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("true"), unity(MANAGER, "RequestPermissionResultCallFromAndroid"));
    }

    @Test
    public void goToSettingsOpensTheAppsDetailsAndReportsOnReturn() {
        XigncodeSupportOverride activity = GameHost.launch().get();
        activity.goToSettings();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:tw.com.valvalor.slugger", started.intent.getDataString());
        // Settings is opened for a result under 168, the same code as the permission request.
        assertEquals(168, started.requestCode);

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // None of the three permissions is granted on return, and the expected answer is false.
        assertEquals(Arrays.asList("false"), unity(MANAGER, "RequestSettingPermissionResultCallFromAndroid"));
    }

    @Test
    public void attachedFragmentsReceiveTheActivitysResults() {
        XigncodeSupportOverride activity = GameHost.launch().get();
        ResultFragment fragment = new ResultFragment();
        // commitNow attaches the fragment before the next line checks the list, whereas a plain
        // commit would wait for the main looper.
        activity.getFragmentManager().beginTransaction().add(fragment, "results").commitNow();
        assertEquals(Arrays.asList(fragment), activity.getActiveFragments());

        activity.StartWasabiiLogin();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        // The cancelled login result arrives with request code 99 and is handed on to the
        // fragment.
        assertEquals(Arrays.asList(99), fragment.requestCodes);
    }

    /**
     * Records every request code the activity hands on, and ignores the result code and data.
     */
    public static class ResultFragment extends Fragment {
        final List<Integer> requestCodes = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            requestCodes.add(requestCode);
        }
    }
}
