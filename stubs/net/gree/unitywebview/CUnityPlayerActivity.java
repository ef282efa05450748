/*
 * Stand-in for the web-view plug-in's Unity activity (the engine is not rebuilt here): a plain
 * Activity that makes itself UnityPlayer.currentActivity.
 */
package net.gree.unitywebview;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class CUnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
