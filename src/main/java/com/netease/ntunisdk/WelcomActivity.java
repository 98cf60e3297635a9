/*
 * Launch screen that sets up SdkMgr and BDGameSDK from SdkMgr properties, then either opens the
 * activity for the main intent action or reports an init failure, finishing itself either way.
 * onCreate reads the optional legacy DK credentials, then the app id, key, debug flag and
 * orientation, and passes them in a BDGameSDKSetting to BDGameSDK.init. The asynchronous callback
 * stores the outcome in the static initRlt flag. onResume and onPause forward the lifecycle to
 * BDGameSDK.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

public class WelcomActivity extends Activity {
    /**
     * Implicit intent action started after a successful init; with no activity declaring a
     * matching intent filter, startActivity throws ActivityNotFoundException.
     */
    private static final String MAIN_INTENT = "com.netease.baidu.MAIN";

    private static final String TAG = "WelcomActivity";
    /**
     * Static so the result outlives this activity, which finishes right after init; false until
     * the callback reports code 0.
     */
    public static boolean initRlt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the getInst() property reads below.
        SdkMgr.init(this);

        String dkAppId = SdkMgr.getInst().getPropStr("DK_APPID");
        String dkAppKey = SdkMgr.getInst().getPropStr("DK_APP_KEY");
        // Applied only when both values are non-empty, and before BDGameSDK.init.
        if (!TextUtils.isEmpty(dkAppId) && !TextUtils.isEmpty(dkAppKey)) {
            UniSdkUtils.i(TAG, "兼容多酷SDK");
        	BDGameSDK.oldDKSdkSetting(dkAppId, dkAppKey);
        } else {
            UniSdkUtils.w(TAG, "DK_APPID或DK_APP_KEY为空，不能兼容多酷SDK");
        }

        // Missing keys fall back to APPID 0 and orientation 1, which becomes portrait below.
        int appid = SdkMgr.getInst().getPropInt("APPID", 0);
        String appkey = SdkMgr.getInst().getPropStr("APP_KEY");
        int orientation = SdkMgr.getInst().getPropInt("SCR_ORIENTATION", 1);

        BDGameSDKSetting appInfo = new BDGameSDKSetting();
        appInfo.setAppID(appid);
        appInfo.setAppKey(appkey);
        // Only DEBUG_MODE exactly 1 picks the debug domain; missing (-1), 0 or any other value
        // picks release.
        if (SdkMgr.getInst().getPropInt("DEBUG_MODE", -1) == 1) {
            appInfo.setDomain(BDGameSDKSetting.Domain.DEBUG);
        } else {
            appInfo.setDomain(BDGameSDKSetting.Domain.RELEASE);
        }

        // 2 selects landscape, anything else portrait
        if(orientation == 2) {
            appInfo.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            appInfo.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }
        BDGameSDK.init(this, appInfo, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                UniSdkUtils.i(TAG, "init onResponse, resultCode=" + resultCode + ", resultDesc=" + resultDesc + ", extraData=" + extraData);

                switch (resultCode) {
                case 0:

                    initRlt = true;
                    
                    // 初始化成功启动主界面
                    Intent intent = new Intent(MAIN_INTENT);
                    startActivity(intent);
                    WelcomActivity.this.finish();
                    break;

                default:
                    initRlt = false;
                    // A null initLsn here would throw NullPointerException.
                    SdkBaidu.initLsn.finishInit(1);
                    WelcomActivity.this.finish();
                    break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // BDGameSDK must see every resume and pause of this activity.
        BDGameSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        BDGameSDK.onPause(this);
    }
}
