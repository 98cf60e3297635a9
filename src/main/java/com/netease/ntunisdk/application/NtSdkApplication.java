/*
 * Application subclass that hands the base context to ApplicationHandler while attaching and calls
 * BDGameSDK.initApplication on creation, leaving the full SDK init to WelcomActivity.onCreate.
 */
package com.netease.ntunisdk.application;

import android.app.Application;
import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;
import com.netease.ntunisdk.base.ApplicationHandler;

public class NtSdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationHandler.handleOnApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BDGameSDK.initApplication(this);
        // initSdk when WelcomActivity onCreate
    }
}
