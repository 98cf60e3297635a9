/*
 * Adapts the Baidu game SDK (BDGameSDK) to the SdkBase contract. init registers account-switch and
 * session-invalid callbacks, reads the derived channel id and creates the ad-page and analytics
 * helpers. It then reports the result held in WelcomActivity.initRlt: 0 when true, 1 when false.
 * Login, payment, logout and exit turn Baidu result codes into loginDone, checkOrderDone,
 * logoutDone and exitDone calls, while the UIN, SESSION and LOGIN_STAT properties track the
 * session and resetCommonProp clears it. getAnnouncementInfo is expected to run before login.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkBaidu extends SdkBase {


    private static final String TAG = "UniSDK baidu";
    private static final String CHANNEL = "baidu";
    private static final String SDK_VERSION = "3.7.4";

    /**
     * Set by setDebugMode. checkOrder reads it to choose whether PAY_CB_URL is sent as the pay
     * callback URL.
     */
    private boolean isDebugMode;
    /**
     * Turns true only after getAnnouncementInfo reaches Baidu. login reads it just to decide
     * whether to show a warning toast.
     */
    private boolean hasCallAnnouncement = false;

    // 初始化结果
    public static OnFinishInitListener initLsn = null;

    /**
     * Both helpers are created in init, so the lifecycle and exit methods check them for null.
     */
    private ActivityAdPage mActivityAdPage;
    private ActivityAnalytics mActivityAnalytics;

    public SdkBaidu(Context ctx) {
        super(ctx);
    }

    /**
     * Reads META-INF/BDPChannelID.xml from the class path line by line and stores the text inside
     * a <chl> element as DERIVE_CHANNEL. A later matching line overwrites an earlier one. A
     * missing resource or a read failure is only logged.
     */
    private void getDeriveChannel() {
        try {
            InputStream xmlIS = getClass().getClassLoader().getResourceAsStream("META-INF/BDPChannelID.xml");
            if (xmlIS != null)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(xmlIS));
                while (true)
                {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line.contains("<chl>")) {
                        // Takes the text between "l>" and "</"; for example "<chl>abc</chl>"
                        // yields "abc".
                        String deriveCh = line.substring(line.indexOf("l>") + 2, line.indexOf("</"));
                        UniSdkUtils.d(TAG, "DERIVE_CHANNEL = " + deriveCh);
                        setPropStr("DERIVE_CHANNEL", deriveCh);
                    }
                }
                xmlIS.close();
            } else {
                UniSdkUtils.e(TAG, "can't read BDPChannelID.xml");
            }
        } catch (IOException e) {
            UniSdkUtils.e(TAG, "reading BDPChannelID.xml error");
            e.printStackTrace();
        }
    }

    @Override
    public void init(OnFinishInitListener initListner) {
        UniSdkUtils.i(TAG, "try init, debug_mode:" + isDebugMode);
        // Kept in a public static field, so it can be read without this instance.
        initLsn = initListner;
        // Each of these feature flags is set to 1 as an integer property.
        setPropInt("FEATURE_NEED_UNITED_LOGIN", 1);
        setPropInt("FEATURE_HAS_ANNOUNCEMENT", 1);
        setPropInt("FEATURE_HAS_LOGOUT", 1);
        setPropInt("FEATURE_EXIT_VIEW", 1);

        // 渠道号处理
        getDeriveChannel();

        // 切换账号监听
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                UniSdkUtils.i(TAG, "SuspendWindowChangeAccountListener onResponse, resultCode=" + resultCode + ", resultDesc=" + resultDesc + ", extraData=" + extraData);
                // Result -21 clears the session and reports loginDone(10). Result 0 stores the new
                // account's uid and token and reports 0. Any other result clears the session and
                // reports 1.
                switch (resultCode) {
                    case -21:
                        resetCommonProp();
                        loginDone(10);
                        break;
                    case 0:
                        setPropStr("UIN", getLoginUid());
                        setPropStr("SESSION", getLoginSession());
                        setPropInt("LOGIN_STAT", 1);
                        loginDone(0);
                        break;
                    default:
                        resetCommonProp();
                        loginDone(1);
                        break;
                }
            }
        });

        // 会话失效监听
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                UniSdkUtils.i(TAG, "SessionInvalidListener onResponse, resultCode=" + resultCode + ", resultDesc=" + resultDesc + ", extraData=" + extraData);
                // Only result 0 is handled: the session is cleared and loginDone(12) is reported.
                // Other codes are just logged.
                switch (resultCode) {
                    case 0:
                        UniSdkUtils.w(TAG, "会话失效，请重新登录");
                        resetCommonProp();
                        loginDone(12);
                        break;
                }
            }
        });

        // myCtx must be an Activity here; for any other Context these casts throw
        // ClassCastException.
        mActivityAnalytics = new ActivityAnalytics((Activity) myCtx);
        mActivityAdPage = new ActivityAdPage((Activity) myCtx, new ActivityAdPage.Listener(){

            @Override
            public void onClose() {
                UniSdkUtils.i(TAG, "ActivityAdPage onClose");
                // Closing the ad page reports continueDone to the base class.
                continueDone();
            }

        });

        // 使用WelcomActivity的初始化结果
        if (WelcomActivity.initRlt)
            initListner.finishInit(0);

        else
            initListner.finishInit(1);
    }

    @Override
    public void login() {
        UniSdkUtils.i(TAG, "try login, current thread:" + Thread.currentThread().getId());

        // The toast is only a warning; login still goes on.
        if (!hasCallAnnouncement) {
            Toast.makeText(myCtx, "请在登录之前调用公告接口ntGetAnnouncementInfo", Toast.LENGTH_LONG).show();
        }

        BDGameSDK.login(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                UniSdkUtils.i(TAG, "login onResponse, resultCode=" + resultCode + ", resultDesc=" + resultDesc + ", extraData=" + extraData);

                // Result -20 clears the session and reports 1. Result 0 records the session and
                // reports 0. Any other result clears it and reports 10.
                switch (resultCode) {
                    case -20:
                        resetCommonProp();
                        loginDone(1);
                        break;
                    case 0:
                        // The float view is shown unless FLOATBTN_CLOSED is 1; the default of -1
                        // means it is shown when the property is unset.
                        if (getPropInt("FLOATBTN_CLOSED", -1) != 1) {
                            BDGameSDK.showFloatView((Activity) myCtx);
                        }
                        setPropStr("UIN", getLoginUid());
                        setPropStr("SESSION", getLoginSession());
                        setPropInt("LOGIN_STAT", 1);

                        // hasLogin asks Baidu again, so BAIDU_CODE is 1 only if Baidu reports a
                        // logged-in user at this moment.
                        setPropInt("BAIDU_CODE", (hasLogin() ? 1 : 0));

                        loginDone(0);
                        break;
                    default:
                        resetCommonProp();
                        loginDone(10);
                        break;
                }
            }
        });
    }

    @Override
    public String getLoginSession() {
        // When Baidu reports no login, the session falls back to "not_login" and the uid below
        // falls back to an empty string.
        return hasLogin() ? BDGameSDK.getLoginAccessToken() : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? BDGameSDK.getLoginUid() : "";
    }

    @Override
    public void checkOrder(final OrderInfo order) {
        // An order without a product name is handed back through checkOrderDone without contacting
        // Baidu, and its status is left as it was.
        if (TextUtils.isEmpty(order.getProductName())) {
            UniSdkUtils.e(TAG, "商品名为空");
            checkOrderDone(order);
        } else {

            String callbackUrl = null;
            // Outside debug mode the callback URL stays null when it is passed to BDGameSDK.pay.
            if (isDebugMode) {
                callbackUrl = getPropStr("PAY_CB_URL");
            }

            UniSdkUtils.i(TAG, String.format("try checkOrder, orderid=%s, productName=%s, price=%d, ratio=%d", order.getOrderId(), order.getProductName(), Math.round(order.getCount() * order.getProductCurrentPrice() * 100.0F), order.getProductExchangeRatio()));

            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(order.getOrderId());
            payOrderInfo.setProductName(order.getProductName());
            // The price is converted to cents and rounded to the nearest cent. For example, a count
            // of 2 at 6.0 gives 1200, and 1 at 6.9 gives 690.
            payOrderInfo.setTotalPriceCent(Math.round(order.getCount() * order.getProductCurrentPrice() * 100.0F));
            payOrderInfo.setRatio(order.getProductExchangeRatio());
            // The order id is sent twice: as the cooperator order serial and as extension info.
            payOrderInfo.setExtInfo(order.getOrderId());
            payOrderInfo.setCpUid(getLoginUid());

            BDGameSDK.pay(payOrderInfo, callbackUrl, new IResponse<PayOrderInfo>() {

                @Override
                public void onResponse(int resultCode, String resultDesc,
                                       PayOrderInfo extraData) {
                    UniSdkUtils.i(TAG, "pay onResponse, resultCode=" + resultCode + ", resultDesc=" + resultDesc + ", extraData=" + extraData);
                    // Results -31 and -30 both set status 3 with different reasons, 0 sets status
                    // 2, and any other code sets status 1. Every branch ends with checkOrderDone.
                    switch (resultCode) {
                        case -31:
                            order.setOrderStatus(3);
                            order.setOrderErrReason("订单支付失败");
                            checkOrderDone(order);
                            break;
                        case -30:
                            order.setOrderStatus(3);
                            order.setOrderErrReason("订单支付取消");
                            checkOrderDone(order);
                            break;
                        case 0:
                            order.setOrderStatus(2);
                            checkOrderDone(order);
                            break;
                        default:
                            order.setOrderStatus(1);
                            checkOrderDone(order);
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void logout() {
        UniSdkUtils.i(TAG, "try logout");
        // Logout reports code 0 at once; it does not wait for any Baidu callback.
        BDGameSDK.logout();
        BDGameSDK.closeFloatView((Activity) myCtx);
        resetCommonProp();
        logoutDone(0);
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void exit() {
        UniSdkUtils.i(TAG, "try exit");
        BDGameSDK.closeFloatView((Activity) myCtx);
        // The ad page is null if init never ran, so it is checked before onDestroy; super.exit
        // runs last.
        if (mActivityAdPage != null) {
            mActivityAdPage.onDestroy();
        }
        resetCommonProp();
        super.exit();
    }

    @Override
    public boolean openExitView() {
        // Returns true in both branches. exitDone comes only from Baidu's onGameExit callback, so
        // nothing reports exit when myCtx is null.
        if (myCtx == null) {
            UniSdkUtils.w(TAG, "myCtx is null");
        } else {

            BDGameSDK.gameExit(myCtx, new OnGameExitListener() {

                @Override
                public void onGameExit() {
                    exitDone();
                }
            });
        }
        return true;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getUniSDKVersion() {
        return SDK_VERSION + "(3)";
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    @Override
    public boolean hasLogin() {
        // Login state always comes from Baidu; this class keeps no login flag of its own.
        return BDGameSDK.isLogined();
    }

    @Override
    public void sdkOnResume() {
        // Each helper is checked for null so calls made before init skip it; Baidu's own resume
        // still runs whenever myCtx is set.
        if (mActivityAdPage != null) {
            UniSdkUtils.i(TAG, "暂停页onResume");
            mActivityAdPage.onResume();
        }
        if (mActivityAnalytics != null) {
            UniSdkUtils.i(TAG, "统计onResume");
            mActivityAnalytics.onResume();
        }
        if (myCtx != null) {
            BDGameSDK.onResume((Activity) myCtx);
        }
    }

    @Override
    public void sdkOnStop() {
        // Only the ad page takes part in stop; analytics and Baidu are only told about resume and
        // pause.
        if (mActivityAdPage != null) {
            UniSdkUtils.i(TAG, "暂停页onStop");
            mActivityAdPage.onStop();
        }
    }

    @Override
    public void sdkOnPause() {
        if (mActivityAnalytics != null) {
            mActivityAnalytics.onPause();
        }
        if (mActivityAdPage != null) {
            mActivityAdPage.onPause();
        }
        if (myCtx != null) {
            BDGameSDK.onPause((Activity) myCtx);
        }
    }

    @Override
    public int getAuthType() {
        // Returns 0 without a login. With a login the result starts at 1 and becomes 9 or 10 when
        // the manifest meta-data BDPlatformType is 1 or 2.
        if (!hasLogin())
            return 0;
        else {
            int authType = 1;
            Activity act = (Activity) myCtx;

            try {
                ApplicationInfo appInfo = myCtx
                        .getPackageManager()
                        .getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 for a missing key, which leaves authType at 1. If the
                // package lookup fails, the exception is printed and 1 is returned.
                int type = appInfo.metaData.getInt("BDPlatformType");
                if (type == 1) {
                    authType = 9;
                } else if (type == 2) {
                    authType = 10;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return authType;
        }
    }

    @Override
    public void setFloatBtnVisible(boolean visible) {

        // With no login, this only logs a warning.
        if (!hasLogin()) {
            UniSdkUtils.w(TAG, "user unlogin");
        }
    }

    @Override
    public void getAnnouncementInfo() {
        UniSdkUtils.d(TAG, "try getAnnouncementInfo");
        if (myCtx == null) {
            UniSdkUtils.d(TAG, "myCtx is null");
        } else {
            BDGameSDK.getAnnouncementInfo((Activity) myCtx);
            // The flag is set only when the Baidu call was made, which stops the warning toast in
            // login.
            hasCallAnnouncement = true;
        }
    }

    /**
     * Only the methodId "queryAuthenticateState" is dispatched, matched without regard to case;
     * other ids are ignored. Bad JSON or a missing methodId makes getString or the constructor
     * throw JSONException, which is logged.
     */
    @Override
    public void extendFunc(String json) {
        try {
            JSONObject params = new JSONObject(json);
            String methodId = params.getString("methodId");
            if (!TextUtils.isEmpty(methodId)) {
                if ("queryAuthenticateState".equalsIgnoreCase(methodId)) {
                    queryAuthenticateState();
                }
            }
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "extendFunc json parse error");
            e.printStackTrace();
        }
    }

    /**
     * Replies asynchronously through extendFuncCall with the same methodId. Baidu result 0 gives
     * code 200 plus extraData; anything else gives code -1.
     */
    private void queryAuthenticateState() {
        UniSdkUtils.d(TAG, "queryAuthenticateState");
        BDGameSDK.queryLoginUserAuthenticateState(myCtx, new IResponse<Integer>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                JSONObject callbackObj = new JSONObject();
                try {
                    callbackObj.put("methodId", "queryAuthenticateState");
                    if (resultCode == 0) {
                        callbackObj.put("code", 200);
                        // Only the values 0, 1 and 2 are copied to extraData, and any other value
                        // leaves it out. For example, 1 yields
                        // {"methodId":"queryAuthenticateState","code":200,"extraData":1}.
                        switch (extraData) {
                        case 0:
                            callbackObj.put("extraData", 0);
                            break;
                        case 1:
                            callbackObj.put("extraData", 1);
                            break;
                        case 2:
                            callbackObj.put("extraData", 2);
                            break;
                        }
                    } else {
                        callbackObj.put("code", -1);
                    }
                    extendFuncCall(callbackObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
