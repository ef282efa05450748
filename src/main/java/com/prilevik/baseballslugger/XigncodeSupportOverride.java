/*
 * Acts as the Unity activity that links game script calls to a XigncodeClient instance, runtime
 * permission checks, a LoginActivity screen and EventClass tracking. Unity calls the public
 * methods. Most results return later through UnityPlayer.UnitySendMessage, posted on the UI thread
 * to the AndroidXigncodeSupportManager or WasabiiSDKCallbacks objects. startXigncode must succeed
 * before user info, cookies and detection reports take effect, because bInit gates those paths.
 * Tracking events other than start need an id stored by EventLogWasabii_Login. That id and its
 * EventClass are shared fields reused by every later event.
 */
package com.prilevik.baseballslugger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.uilogin.wasabiilogin.AES;
import com.uilogin.wasabiilogin.EventClass;
import com.uilogin.wasabiilogin.LoginActivity;
import com.uilogin.wasabiilogin.WasabiiInfo;
import com.unity3d.player.UnityPlayer;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gree.unitywebview.CUnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class XigncodeSupportOverride extends CUnityPlayerActivity implements XigncodeClientSystem.Callback {

    /**
     * One request code serves the permission request and both settings intents. Returns from
     * either settings screen are matched on it in onActivityResult.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    /**
     * The permissions tested by hasPermissions on API 23 and above. The double-brace initializer
     * fills the list once, when the class loads.
     */
    private static ArrayList<String> requiredPermissions = new ArrayList<String>() {
        {
            add(Manifest.permission.READ_PHONE_STATE);
            add(Manifest.permission.GET_ACCOUNTS);
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    };
    /**
     * Holds the required permissions found ungranted by the last hasPermissions call.
     * requestPermissions asks only for these, so hasPermissions must run first or the request
     * array is empty.
     */
    private static ArrayList<String> checkedPermissions = new ArrayList<String>();
    Context _context = null;
    /**
     * Last non-empty id given to setUserInfo. It is static, so it outlives a recreated activity.
     * onResume passes resume to the client only once it is non-empty.
     */
    private static String mStrUserID = "";
    private XigncodeClient mXigncode = null;
    private boolean bDebug = false;
    /**
     * True only from a zero initialize status until onDestroy. It gates cleanup, setUserInfo,
     * cookie reads and the callbacks posted to Unity.
     */
    private boolean bInit = false;
    /**
     * Weak references let attached fragments be collected. Entries are never removed, so
     * getActiveFragments skips the cleared ones.
     */
    List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();

    // Wasabii Login
    final int WasabiiGameId;

    // For Event CallBack
    private static final int ACTION_TYPE_START = 1;
    /**
     * Action codes passed as the second argument of LogEvent_Tracking, one for each
     * EventLogWasabii_ method.
     */
    private static final int ACTION_TYPE_LOGIN = 2;
    private static final int ACTION_TYPE_MAKE_CHARACTOR = 3;
    private static final int ACTION_TYPE_TUTORIAL_SUCCESS = 4;
    private static final int ACTION_TYPE_PURCHASE = 5;
    private static final int ACTION_TYPE_LOGOUT = 7;

    /**
     * Id for tracking events, kept apart from the static mStrUserID used by the anti-cheat client.
     * While it is empty, every event except start is skipped.
     */
    private String strUserID;
    /**
     * Tracker bound to strUserID. It is set to null whenever the id changes, so the next event
     * builds one for the new id.
     */
    private EventClass Cay_Event;
    /**
     * Build number from the last start event, reused by the login and purchase events. It stays
     * empty until EventLogWasabii_Start runs.
     */
    private String strBuildNum;

    /**
     * The game id is fixed at 80 here. It is sent as gameId to LoginActivity and with every
     * tracking event.
     */
    public XigncodeSupportOverride() {
        super();
        WasabiiGameId = 80;
        strUserID = "";
        Cay_Event = null;
        strBuildNum = "";
    }

    /**
     * Resets the client state and keeps the activity as _context, which the toasts, the permission
     * request and the trackers use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bInit = false;
        mXigncode = null;
        _context = this;
        if (bDebug)
            Toast.makeText(_context, "Start", Toast.LENGTH_LONG).show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10000);
    }

    /**
     * Calling again after a successful start cleans up the earlier session before initializing
     * again. A zero status marks the client ready and passes on the user id. Any other status is
     * reported to Unity as a failure with an extra info text.
     */
    public void startXigncode(String strUserID) {

        mXigncode = XigncodeClient.getInstance();
        if (mXigncode != null) {
            if (bInit) {
                mXigncode.cleanup();
            }
        }

        int status = mXigncode.initialize(this, "YOUR_XIGNCODE_LICENSE", "", this);
        if (status != 0) {
            if (bDebug)
                Toast.makeText(_context, "Start Xigncode fail : " + status, Toast.LENGTH_LONG).show();
        } else {
            bInit = true;
            setUserInfo(strUserID);
            if (bDebug)
                Toast.makeText(_context, "Start Xigncode", Toast.LENGTH_LONG).show();
        }

        Map<String, Object> data = new HashMap<String, Object>();

        // The status goes out as eight uppercase hex digits, so 0 becomes "00000000" and 255
        // becomes "000000FF". The success flag is a real boolean in the JSON.
        data.put("code", String.format("%08X", status));
        data.put("success", status == 0);

        if (status != 0) {
            data.put("info", "InitFail ( check xigncode signning process");
        }

        final JSONObject json = new JSONObject(data);

        // A failure is always delivered. A success is delivered only while bInit is still true.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mXigncode == null) {
                    return;
                }
                if (!bInit && status == 0) {
                    return;
                }
                UnityPlayer.UnitySendMessage("AndroidXigncodeSupportManager",
                        "StartXigncodeCallFromAndroid", json.toString());
            }
        });
    }

    /**
     * Null and empty ids are ignored. A non-empty id is stored in mStrUserID even before the
     * client is ready, but it reaches the client only while bInit is true. startXigncode calls
     * this after a zero status, so the id given there is applied.
     */
    public void setUserInfo(String strUserID) {
        if (strUserID != null)
            if (strUserID.length() > 0) {
                if (mXigncode != null) {
                    if (bInit) {
                        mXigncode.setUserInfo(strUserID);
                    }
                }
                mStrUserID = strUserID;
            }
        return;
    }

    /**
     * Builds a String from what getCookie3 returns for the seed. It returns an empty string when
     * there is no client or it is not initialized, so callers cannot tell that case from an empty
     * cookie.
     */
    public String getXigncodeCookie(String seed) {
        if (bDebug)
            Toast.makeText(_context, "getcookie " + mXigncode.getCookie3(seed), Toast.LENGTH_LONG).show();

        if (mXigncode != null) {
            if (bInit) {
                return new String(mXigncode.getCookie3(seed));
            }
        }

        return "";
    }


    /**
     * Callback required by XigncodeClientSystem. Nothing is sent and 0 is returned.
     */
    @Override
    public int SendPacket(byte[] param) {
        return 0;
    }

    /**
     * Formats the code as eight hex digits, alongside the info text. The JSON is logged with an
     * indent of two spaces, then forwarded to Unity from the UI thread only if the client still
     * exists and is initialized when the runnable runs.
     */
    @Override
    public void OnHackDetected(int code, String info) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("code", String.format("%08X", code));
        data.put("info", info);

        final JSONObject json = new JSONObject(data);
        try {
            Log.v("Slugger", String.format("JSON: %s", json.toString(2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mXigncode == null) {
                    return;
                }
                if (!bInit) {
                    return;
                }
                UnityPlayer.UnitySendMessage("AndroidXigncodeSupportManager",
                        "HackDetectedCallFromAndroid", json.toString());
            }
        });
    }

    @Override
    public void OnLog(String msg) {

    }

    @Override
    protected void onDestroy() {
        // A client that initialized is cleaned up. Clearing bInit makes any Unity callbacks still
        // queued return early.
        super.onDestroy();
        if (mXigncode != null) {
            if (bInit)
                mXigncode.cleanup();
            bInit = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mXigncode != null) {
            mXigncode.onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume reaches the client only after some user id was stored, while pause is passed on
        // whenever a client exists.
        if (mXigncode != null) {
            if (mStrUserID.length() > 0) {
                mXigncode.onResume();
            }
        }
    }

    /**
     * Asks only for the permissions gathered by the last hasPermissions call. The answer arrives
     * in onRequestPermissionsResult.
     */
    public void requestPermissions() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bDebug)
                    Toast.makeText(_context, "requestPermissions", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions((Activity) _context, checkedPermissions.toArray(new String[checkedPermissions.size()]),
                        REQUEST_APP_SETTINGS);
            }
        });
    }

    /**
     * Opens this app's details page. If no activity handles that intent, it falls back to the
     * general application list. Either way the return comes to onActivityResult under
     * REQUEST_APP_SETTINGS.
     */
    public void goToSettings() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bDebug)
                    Toast.makeText(_context, "goToSettings", Toast.LENGTH_LONG).show();
                Intent openSettingsIntent;
                try {
                    openSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(openSettingsIntent, REQUEST_APP_SETTINGS);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    openSettingsIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivityForResult(openSettingsIntent, REQUEST_APP_SETTINGS);
                }


            }
        });
    }

    /**
     * Rebuilds checkedPermissions on every call. Below API 23 it returns true and leaves the list
     * unchanged. Example: with only storage denied, the list holds one entry and the result is
     * false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkedPermissions.clear();

            for (String permission : requiredPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    checkedPermissions.add(permission);
                }
            }

            return checkedPermissions.isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Posts the check result to Unity as the string "true" or "false".
     */
    public void checkPermissions() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bDebug)
                    Toast.makeText(_context, "HasPermissionResultCallFromAndroid", Toast.LENGTH_LONG).show();
                UnityPlayer.UnitySendMessage("AndroidXigncodeSupportManager",
                        "HasPermissionResultCallFromAndroid", String.valueOf(hasPermissions()));
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        fragList.add(new WeakReference<Fragment>(fragment));
        super.onAttachFragment(fragment);
    }

    /**
     * Returns a new list of the fragments still reachable. Cleared references stay in fragList.
     */
    public List<Fragment> getActiveFragments() {
        ArrayList<Fragment> ret = new ArrayList<Fragment>();
        for(WeakReference<Fragment> ref : fragList) {
            Fragment f = ref.get();
            if(f != null) {
                ret.add(f);
            }
        }
        return ret;
    }

    /**
     * Each result is first passed to every live fragment, then matched by request code. A settings
     * return checks the permissions again, and code 99 is the login result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> list = this.getActiveFragments();

        for (int i = 0; i < list.size(); ++i) {
            Fragment f = list.get(i);
            f.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQUEST_APP_SETTINGS:
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (bDebug)
                            Toast.makeText(_context, "onActivityResult", Toast.LENGTH_LONG).show();
                        UnityPlayer.UnitySendMessage("AndroidXigncodeSupportManager",
                                "RequestSettingPermissionResultCallFromAndroid", String.valueOf(hasPermissions()));
                    }
                });

                break;


            case 99:
                // Result returned by LoginActivity
                final Map<String, Object> datajson = new HashMap<String, Object>();

                // Only RESULT_OK reads the extras, and the user id is AES-decrypted before it is
                // sent. Any exception while reading or decrypting clears the whole map, the
                // success flag included.
                if (resultCode == Activity.RESULT_OK) {
                    datajson.put("Result", "success");

                    try {
                        Bundle bData = data.getExtras();
                        String UserID = AES.Decrypt("YOUR_AES_KEY", bData.getString("wasabiiUserID"));
                        String wasabiiBindType = bData.getString("wasabiiBindType");
                        String m_FBID = bData.getString("fbid");
                        String WasabiiKey = bData.getString("wasabiiKey");
                        // The UUID and bind type are logged. Of the two, only the bind type goes
                        // into the JSON for Unity.
                        String UUID = WasabiiInfo.getUUID(this.getApplicationContext());

                        Log.d("wasabii", "wasabiiBindType:" + wasabiiBindType);
                        Log.d("wasabii", "UUID:" + UUID);

                        datajson.put("wasabiiUserID", UserID);
                        datajson.put("wasabiiBindType", wasabiiBindType);
                        datajson.put("fbid", m_FBID);
                        datajson.put("WasabiiKey", WasabiiKey);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        datajson.clear();
                    }

                }

                // "Result" stays only on RESULT_OK with its extras read, so an empty map means a
                // non-OK result or extras that could not be read.
                if(datajson.size()==0){
                    datajson.put("Result", "fail");
                }
                final JSONObject json = new JSONObject(datajson);

                if (bDebug) {
                    try {
                        Log.v("Slugger", String.format("JSON: %s", json.toString(2)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(_context, "onActivityResult[" + resultCode + "]", Toast.LENGTH_LONG).show();
                }
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The callback follows the "Result" that the JSON carries.
                        if ("success".equals(datajson.get("Result"))) {
                            UnityPlayer.UnitySendMessage("WasabiiSDKCallbacks", "onLoingSuccess", json.toString());
                        } else {
                            UnityPlayer.UnitySendMessage("WasabiiSDKCallbacks", "onLoingFail", json.toString());
                        }

                    }
                });
                break;

        }

    }

    /**
     * The grant results passed in are not read. The state is checked again through hasPermissions,
     * which also refreshes checkedPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bDebug)
                    Toast.makeText(_context, "onRequestPermissionsResult", Toast.LENGTH_LONG).show();
                UnityPlayer.UnitySendMessage("AndroidXigncodeSupportManager",
                        "RequestPermissionResultCallFromAndroid", String.valueOf(hasPermissions()));
            }
        });
    }

    /**
     * Launches LoginActivity with request code 99, which onActivityResult treats as the login
     * result. The extras carry the game id and two fixed values, all as strings.
     */
    public void StartWasabiiLogin() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bDebug)
                    Toast.makeText(_context, "StartWasabiiLogin", Toast.LENGTH_LONG).show();
                Intent it = new Intent();
                Bundle bData = new Bundle();
                it.setClass(_context, LoginActivity.class);
                bData.putString("gameId", String.valueOf(WasabiiGameId));
                bData.putString("OEMType", "2");
                bData.putString("Orientation", "2");
                it.putExtras(bData);
                startActivityForResult(it, 99);
            }
        });
    }

    public void EventLogWasabii_Start(String buildNum) {
        strBuildNum = buildNum;
        // Start clears any stored id now, so a login called right after it keeps its id. After
        // this, only EventLogWasabii_Login can restore an id for the other events. The event is
        // logged later on the UI thread, so the build number is stored first for it to read.
        strUserID = "";
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Start is always logged without a user.
                EventClass _Event = new EventClass(_context, "");
                _Event.LogEvent_Tracking(WasabiiGameId, ACTION_TYPE_START, 0, strBuildNum, 0, "", "");
                if (bDebug)
                    Toast.makeText(_context, "EventLogWasabii_Start", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A non-empty id replaces the stored one and drops the cached tracker. A null or empty id logs
     * again with the stored id, if there is one. Example: Login("a") then Login("") logs two login
     * events for "a" through a single tracker. With no stored id, nothing is logged.
     */
    public void EventLogWasabii_Login(String UserID) {
        if (UserID != null)
            if (UserID.length() > 0) {
                strUserID = UserID;
                Cay_Event = null;
            }
        if (strUserID != null) {
            if (strUserID.length() > 0) {
                // The EventClass is built again whenever a non-empty id is given.
                if (Cay_Event == null) {
                    Cay_Event = new EventClass(_context, strUserID);
                }
                Cay_Event.LogEvent_Tracking(WasabiiGameId, ACTION_TYPE_LOGIN, 0, strBuildNum, 0, "", "");
                if (bDebug)
                    Toast.makeText(_context, "EventLogWasabii_Login", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing until a login has stored an id. The club code goes in the third argument, and
     * no build number is sent.
     */
    public void EventLogWasabii_CreateCharactor(int clubCode) {
        if (strUserID != null) {
            if (strUserID.length() > 0) {
                if (Cay_Event == null) {
                    Cay_Event = new EventClass(_context, strUserID);
                }
                Cay_Event.LogEvent_Tracking(WasabiiGameId, ACTION_TYPE_MAKE_CHARACTOR, clubCode, "", 0, "", "");
                if (bDebug)
                    Toast.makeText(_context, "EventLogWasabii_CreateCharactor", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same gating as the other events. The level goes in the third argument, with no build number.
     */
    public void EventLogWasabii_TutorialSuccess(int level) {
        if (strUserID != null) {
            if (strUserID.length() > 0) {
                if (Cay_Event == null) {
                    Cay_Event = new EventClass(_context, strUserID);
                }
                Cay_Event.LogEvent_Tracking(WasabiiGameId, ACTION_TYPE_TUTORIAL_SUCCESS, level, "", 0, "", "");
                if (bDebug)
                    Toast.makeText(_context, "EventLogWasabii_TutorialSuccess", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only purchase events send a price, a product id and a phone model, along with the stored
     * build number and the level.
     */
    public void EventLogWasabii_Purchase(int level, int price, String productID, String phoneModel) {
        if (strUserID != null) {
            if (strUserID.length() > 0) {
                if (Cay_Event == null) {
                    Cay_Event = new EventClass(_context, strUserID);
                }
                Cay_Event.LogEvent_Tracking(WasabiiGameId, ACTION_TYPE_PURCHASE, level, strBuildNum, price, productID, phoneModel);
                if (bDebug)
                    Toast.makeText(_context, "EventLogWasabii_Purchase", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same gating as the other events. timeSecond goes in the third argument and the other fields
     * are empty or zero.
     */
    public void EventLogWasabii_LogOut(int timeSecond) {
        if (strUserID != null) {
            if (strUserID.length() > 0) {
                if (Cay_Event == null) {
                    Cay_Event = new EventClass(_context, strUserID);
                }
                Cay_Event.LogEvent_Tracking(WasabiiGameId, ACTION_TYPE_LOGOUT, timeSecond, "", 0, "", "");
                if (bDebug)
                    Toast.makeText(_context, "EventLogWasabii_LogOut", Toast.LENGTH_LONG).show();
            }
        }
    }

}
