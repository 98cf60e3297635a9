/*
 * Builds a one-column screen with a community button above a log view, then sets up every channel
 * SDK listener before calling its init. A successful channel init starts the community SDK, then
 * asks for the announcement and the channel login. A successful login passes the channel UIN to
 * the community login, so the community login always comes after both inits. The lifecycle calls
 * are passed on to the channel SDK, and back opens the channel's exit view, whose exit listener is
 * what ends the activity.
 */
package com.calranor.sha.justdance;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.eplay.EPlayManager;
import com.netease.eplay.open.EPlayConfiguration;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's main screen, opened by WelcomActivity once the channel SDK is initialised. It sets
 * the channel SDK going (init, then the announcement and login), then the community SDK (init
 * with the server that assets/eplay.properties names, login with the channel's UIN), shows each
 * result it is told, and opens the community dialog from its button.
 */
public class MainActivity extends Activity {
    /**
     * Result log shared by every listener through show().
     */
    private TextView status;
    /**
     * Set in onCreate; the lifecycle methods below assume onCreate has already run.
     */
    private SdkBase sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        Button community = new Button(this);
        community.setText("社区");
        // The button works at once, even before initCommunity has run.
        community.setOnClickListener(v -> EPlayManager.getInstance().showPage(1));
        status = new TextView(this);
        screen.addView(community);
        screen.addView(status);
        setContentView(screen);

        SdkMgr.init(this);
        sdk = SdkMgr.getInst();
        // The listeners are set before sdk.init below, so results reported during init reach them.
        sdk.setLoginListener(code -> {
            show("login " + code + ", UIN " + sdk.getPropStr("UIN"));
            // Only code 0 counts as success, and only then does the UIN go on to the community
            // login.
            if (code == 0) {
                EPlayManager.getInstance().login(sdk.getPropStr("UIN"));
            }
        });
        sdk.setLogoutListener(code -> show("logout " + code));
        sdk.setOrderListener(order -> show("order " + order.getOrderId() + " status "
                + order.getOrderStatus() + " " + order.getOrderErrReason()));
        sdk.setContinueListener(() -> show("continue"));
        sdk.setExtendFuncListener(json -> show("extendFunc " + json));
        // This is the only path that closes the screen, because onBackPressed does not call super.
        sdk.setExitListener(() -> {
            sdk.exit();
            finish();
        });
        sdk.init(code -> {
            show("channel " + sdk.getChannel() + " init " + code);
            if (code == 0) {
                // The community SDK is set up before login is requested, so the later
                // EPlayManager.login finds it initialised.
                initCommunity();
                sdk.getAnnouncementInfo();
                sdk.login();
            }
        });
    }

    private void initCommunity() {
        Properties settings = new Properties();
        // A failed read is only shown, and the Properties stay empty; a missing port or APP_ID
        // with no system property then makes parseInt throw NumberFormatException.
        try (InputStream in = getAssets().open("eplay.properties")) {
            settings.load(in);
        } catch (IOException e) {
            show("can't read eplay.properties: " + e);
        }
        EPlayConfiguration config = EPlayConfiguration.createDefaultConfiguration();
        // The system properties eplay.server.host and eplay.server.port override the file's
        // SERVER_HOST and SERVER_PORT; when they are absent, the file values are used.
        config.serverUrl = System.getProperty("eplay.server.host", settings.getProperty("SERVER_HOST"));
        config.serverPort = Integer.parseInt(System.getProperty("eplay.server.port", settings.getProperty("SERVER_PORT")));
        // Logging is on only for the exact string "1".
        config.isLogOn = "1".equals(settings.getProperty("LOG_ON"));
        EPlayManager.getInstance().init(this, Integer.parseInt(settings.getProperty("APP_ID")),
                settings.getProperty("APP_KEY"), config);
        show("community init " + EPlayManager.getInstance().isInitialized() + ", server "
                + config.serverUrl + ":" + config.serverPort);
    }

    private void show(String line) {
        // Lines are appended, never replaced, so the whole history stays visible.
        status.append(line + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is passed to the channel SDK after the framework call.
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
    protected void onDestroy() {
        // The community manager, initialised with this activity, is destroyed before the framework
        // teardown.
        EPlayManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        sdk.openExitView();
    }
}
