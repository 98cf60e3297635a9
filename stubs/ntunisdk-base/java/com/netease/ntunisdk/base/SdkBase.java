// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What every channel adapter extends: it keeps the settings and login props, and hands each
 * result the adapter reports on to the listener that the game set.
 */
public abstract class SdkBase {
    protected Context myCtx;

    private final Map<String, String> props = new HashMap<>();
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private OnOrderCheckListener orderListener;
    private OnExitListener exitListener;
    private OnContinueListener continueListener;
    private OnExtendFuncListener extendFuncListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void checkOrder(OrderInfo order);

    public abstract void openManager();

    public abstract String getChannel();

    public abstract void upLoadUserInfo();

    public abstract boolean openExitView();

    public abstract String getSDKVersion();

    public abstract String getUniSDKVersion();

    public abstract void setDebugMode(boolean v);

    public abstract boolean hasLogin();

    public abstract void sdkOnResume();

    public abstract void sdkOnStop();

    public abstract void sdkOnPause();

    public abstract int getAuthType();

    public abstract void setFloatBtnVisible(boolean v);

    public abstract void getAnnouncementInfo();

    public abstract void extendFunc(String json);

    /** The channel-independent part of leaving the game: the listeners are let go. */
    public void exit() {
        loginListener = null;
        logoutListener = null;
        orderListener = null;
        exitListener = null;
        continueListener = null;
        extendFuncListener = null;
    }

    public String getPropStr(String key) {
        String value = props.get(key);
        return value != null ? value : "";
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public int getPropInt(String key, int def) {
        try {
            return Integer.parseInt(props.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    /** Clears what a login set: the account, its session and the login state. */
    protected void resetCommonProp() {
        setPropStr("UIN", "");
        setPropStr("SESSION", "");
        setPropInt("LOGIN_STAT", 0);
    }

    public void setLoginListener(OnLoginDoneListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener) {
        logoutListener = listener;
    }

    public void setOrderListener(OnOrderCheckListener listener) {
        orderListener = listener;
    }

    public void setExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    public void setContinueListener(OnContinueListener listener) {
        continueListener = listener;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    protected void loginDone(int code) {
        if (loginListener != null) {
            loginListener.loginDone(code);
        }
    }

    protected void logoutDone(int code) {
        if (logoutListener != null) {
            logoutListener.logoutDone(code);
        }
    }

    protected void checkOrderDone(OrderInfo order) {
        if (orderListener != null) {
            orderListener.orderCheckDone(order);
        }
    }

    protected void exitDone() {
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    protected void continueDone() {
        if (continueListener != null) {
            continueListener.onContinue();
        }
    }

    protected void extendFuncCall(String json) {
        if (extendFuncListener != null) {
            extendFuncListener.onExtendFuncCall(json);
        }
    }
}
