package com.calranor.sha.justdance;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * The game's main screen, opened by WelcomActivity once the channel SDK is initialised. It sets
 * the channel SDK going (init, then the announcement and login) and shows each result it is told.
 */
public class MainActivity extends Activity {
    private TextView status;
    private SdkBase sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);

        SdkMgr.init(this);
        sdk = SdkMgr.getInst();
        sdk.setLoginListener(code -> show("login " + code + ", UIN " + sdk.getPropStr("UIN")));
        sdk.setLogoutListener(code -> show("logout " + code));
        sdk.setOrderListener(order -> show("order " + order.getOrderId() + " status "
                + order.getOrderStatus() + " " + order.getOrderErrReason()));
        sdk.setContinueListener(() -> show("continue"));
        sdk.setExtendFuncListener(json -> show("extendFunc " + json));
        sdk.setExitListener(() -> {
            sdk.exit();
            finish();
        });
        sdk.init(code -> {
            show("channel " + sdk.getChannel() + " init " + code);
            if (code == 0) {
                sdk.getAnnouncementInfo();
                sdk.login();
            }
        });
    }

    private void show(String line) {
        status.append(line + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.sdkOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.sdkOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.sdkOnStop();
    }

    @Override
    public void onBackPressed() {
        sdk.openExitView();
    }
}
