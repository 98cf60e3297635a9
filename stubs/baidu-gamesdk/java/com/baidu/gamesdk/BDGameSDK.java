// Stand-in for the Baidu game SDK (sign-in, billing, ads and analytics), which is not served by
// any registry: a plain local replacement that lets the channel adapter run.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * The SDK's entry points. Nothing leaves the device: init checks the app's id and key, sign-in
 * signs the device's player in at once, the float view and the announcement are flags, and pay
 * answers unpaid (-31) unless a test's own call sets another answer with setPayResult. The user's
 * own actions in the SDK's windows are the calls switchAccount and invalidateSession.
 */
public class BDGameSDK {
    private static final String TAG = "BDGameSDK";
    /** The player this device signs in as when no account was switched to. */
    private static final String DEVICE_PLAYER = "player";

    private static boolean initialized;
    private static boolean logined;
    private static String uid = DEVICE_PLAYER;
    private static String accessToken;
    private static boolean floatViewShowing;
    private static int payResult = -31;
    private static boolean cancelNextLogin;
    private static PayOrderInfo lastPayOrder;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;

    public static void initApplication(Application application) {
        Log.i(TAG, "initApplication " + application.getPackageName());
    }

    public static void oldDKSdkSetting(String dkAppId, String dkAppKey) {
        Log.i(TAG, "compatible with the old SDK's app " + dkAppId);
    }

    /** Answers 0 when the app's id and key are set and the device is online, -10 otherwise. */
    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Log.i(TAG, "init app " + setting.appId + " " + setting.domain + " " + setting.orientation);
        if (network == null || !network.isConnected()) {
            initialized = false;
            response.onResponse(-10, "no network", null);
        } else if (setting.appId <= 0 || TextUtils.isEmpty(setting.appKey)) {
            initialized = false;
            response.onResponse(-10, "invalid app id or key", null);
        } else {
            initialized = true;
            response.onResponse(0, "init success", null);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    /**
     * Signs the current player in; before a successful init it answers -10, and -20 when the user
     * closed the login window (cancelNextLogin).
     */
    public static void login(IResponse<Void> response) {
        if (!initialized) {
            response.onResponse(-10, "not initialized", null);
            return;
        }
        if (cancelNextLogin) {
            cancelNextLogin = false;
            response.onResponse(-20, "login cancelled", null);
            return;
        }
        signIn(uid);
        response.onResponse(0, "login success", null);
    }

    private static void signIn(String account) {
        uid = account;
        accessToken = UUID.randomUUID().toString();
        logined = true;
    }

    /** The user will close the next login window without signing in. */
    public static void cancelNextLogin() {
        cancelNextLogin = true;
    }

    public static boolean isLogined() {
        return logined;
    }

    public static String getLoginUid() {
        return uid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        logined = false;
        accessToken = null;
    }

    /** The user switches account in the float window; null means the user backed out (-21). */
    public static void switchAccount(String account) {
        if (account == null) {
            logout();
            changeAccountListener.onResponse(-21, "switch cancelled", null);
        } else {
            signIn(account);
            changeAccountListener.onResponse(0, "switch success", null);
        }
    }

    /** The server dropped the session: the player is signed out and the listener told. */
    public static void invalidateSession() {
        logout();
        sessionInvalidListener.onResponse(0, "session invalid", null);
    }

    public static void showFloatView(Activity activity) {
        floatViewShowing = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShowing = false;
    }

    public static boolean isFloatViewShowing() {
        return floatViewShowing;
    }

    public static void getAnnouncementInfo(Activity activity) {
        Log.i(TAG, "no announcement");
    }

    /** Billing stand-in: answers unpaid unless a test set another result. */
    public static void pay(PayOrderInfo order, String callbackUrl, IResponse<PayOrderInfo> response) {
        Log.i(TAG, "pay " + order + " callback " + callbackUrl);
        lastPayOrder = order;
        response.onResponse(payResult, payResult == 0 ? "paid" : "unpaid", order);
    }

    public static void setPayResult(int resultCode) {
        payResult = resultCode;
    }

    public static PayOrderInfo getLastPayOrder() {
        return lastPayOrder;
    }

    public static void gameExit(Context context, OnGameExitListener listener) {
        listener.onGameExit();
    }

    /** The signed-in player has no real-name record here (state 0); -1 while signed out. */
    public static void queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        if (logined) {
            response.onResponse(0, "ok", 0);
        } else {
            response.onResponse(-1, "not logged in", null);
        }
    }
}
