package com.prilevik.baseballslugger;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
