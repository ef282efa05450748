package com.prilevik.baseballslugger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.uilogin.wasabiilogin.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the activity as Android does from the manifest, and reads what the stand-ins logged. */
final class GameHost {
    static Intent launchIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static ActivityController<XigncodeSupportOverride> launch() {
        return Robolectric.buildActivity(XigncodeSupportOverride.class, launchIntent()).setup();
    }

    /** Signs in on the login screen that the activity started, as a player would, and hands back its answer. */
    static void signIn(XigncodeSupportOverride activity, Intent started, String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(0)).setText(account);
        screen.getChildAt(1).performClick();
        ShadowActivity answer = shadowOf(login);
        shadowOf(activity).receiveResult(started, answer.getResultCode(), answer.getResultIntent());
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages that the game received for one method of one GameObject. */
    static List<String> unity(String gameObject, String method) {
        List<String> messages = new ArrayList<>();
        String prefix = gameObject + " " + method + " ";
        for (String line : logs("Unity")) {
            if (line.startsWith(prefix)) {
                messages.add(line.substring(prefix.length()));
            }
        }
        return messages;
    }
}
