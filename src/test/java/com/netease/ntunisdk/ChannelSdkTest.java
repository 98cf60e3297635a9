/*
 * Runs the channel adapter behind SdkMgr.getInst() against the BDGameSDK class from the stubs
 * folder. start brings the program to its main screen, which has already initialised and logged in
 * the channel, then records every later login callback code in logins. Tests drive the SDK object
 * and BDGameSDK's controls (cancelNextLogin, switchAccount, invalidateSession, setPayResult) and
 * check properties, callback codes and the lines the program writes on screen. BDGameSDK keeps its
 * state in static fields, which is why tests that change the pay answer set it back to -31, its
 * initial value.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.calranor.sha.justdance.MainActivity;
import com.calranor.sha.justdance.ProgramStart;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The channel SDK jobs, run from the launcher as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    private ActivityController<MainActivity> main;
    private SdkBase sdk;
    /**
     * Login codes in call order; it is registered after the program's own login, so it starts
     * empty and one later login yields [0].
     */
    private final List<Integer> logins = new ArrayList<>();

    @Before
    public void start() {
        main = ProgramStart.startMainScreen();
        sdk = SdkMgr.getInst();
        sdk.setLoginListener(logins::add);
    }

    @After
    public void close() {
        ProgramStart.finish(main);
    }

    private String screen() {
        // The program's lines are read from the whole window, including the channel lines asserted
        // below.
        return ProgramStart.screenText(main.get().getWindow().getDecorView());
    }

    @Test
    public void startInitialisesTheChannelAndLogsIn() {
        assertTrue(WelcomActivity.initRlt);
        assertTrue(screen().contains("channel baidu init 0\n"));
        assertTrue(screen().contains("login 0, UIN " + BDGameSDK.getLoginUid() + "\n"));
        assertEquals(8888, sdk.getPropInt("APPID", 0));
        // The announcement came before login, so no warning toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInitReportsOneAndClosesTheLauncher() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network BDGameSDK.init answers -10, which the program shows as "channel
        // baidu init 1".
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        assertFalse(WelcomActivity.initRlt);
        // The launcher finishes without starting another activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The main screen from start already holds the login line; the failed init line follows
        // it.
        assertTrue(screen().contains("login 0, UIN " + BDGameSDK.getLoginUid() + "\nchannel baidu init 1\n"));
        // The channel's own init now reports the launcher's failure too.
        List<Integer> inits = new ArrayList<>();
        sdk.init(inits::add);
        assertEquals(List.of(1), inits);
    }

    @Test
    public void initSetsFeaturesAndTheDerivedChannel() {
        assertEquals(1, sdk.getPropInt("FEATURE_NEED_UNITED_LOGIN", 0));
        assertEquals(1, sdk.getPropInt("FEATURE_HAS_ANNOUNCEMENT", 0));
        assertEquals(1, sdk.getPropInt("FEATURE_HAS_LOGOUT", 0));
        assertEquals(1, sdk.getPropInt("FEATURE_EXIT_VIEW", 0));
        assertEquals("bd_default", sdk.getPropStr("DERIVE_CHANNEL"));
    }

    @Test
    public void loginStoresTheAccountAndShowsTheFloatView() {
        assertEquals(BDGameSDK.getLoginUid(), sdk.getPropStr("UIN"));
        // SESSION is the token generated when BDGameSDK signed the player in.
        assertEquals(BDGameSDK.getLoginAccessToken(), sdk.getPropStr("SESSION"));
        assertEquals(1, sdk.getPropInt("LOGIN_STAT", 0));
        assertEquals(1, sdk.getPropInt("BAIDU_CODE", 0));
        assertTrue(BDGameSDK.isFloatViewShowing());

        BDGameSDK.closeFloatView(main.get());
        // With FLOATBTN_CLOSED set, another login still succeeds with code 0 but leaves the float
        // view closed.
        sdk.setPropInt("FLOATBTN_CLOSED", 1);
        sdk.login();
        assertEquals(List.of(0), logins);
        assertFalse(BDGameSDK.isFloatViewShowing());
    }

    @Test
    public void loginFailuresResetTheAccount() {
        BDGameSDK.cancelNextLogin();
        // The cancelled login (-20 from BDGameSDK) clears UIN and LOGIN_STAT.
        sdk.login();
        assertEquals("", sdk.getPropStr("UIN"));
        assertEquals(0, sdk.getPropInt("LOGIN_STAT", 1));

        BDGameSDK.switchAccount("second");
        assertEquals("second", sdk.getPropStr("UIN"));
        BDGameSDK.switchAccount(null);
        assertEquals("", sdk.getPropStr("SESSION"));
        assertEquals("not_login", sdk.getLoginSession());

        BDGameSDK.switchAccount("second");
        BDGameSDK.invalidateSession();
        // One code per event in order: cancelled login 1, switch to second 0, backed-out switch
        // (-21) 10, second switch 0, invalidated session 12.
        assertEquals(List.of(1, 0, 10, 0, 12), logins);
        assertEquals(0, sdk.getPropInt("LOGIN_STAT", 1));
    }

    @Test
    public void loginWithoutAnnouncementWarns() {
        // A fresh SDK from SdkMgr.init never asked for the announcement, so its login warns with a
        // toast naming ntGetAnnouncementInfo.
        SdkMgr.init(main.get());
        SdkBase fresh = SdkMgr.getInst();
        fresh.init(code -> { });
        fresh.login();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("ntGetAnnouncementInfo"));
    }

    @Test
    public void logoutResetsAndClosesTheFloatView() {
        List<Integer> logouts = new ArrayList<>();
        sdk.setLogoutListener(logouts::add);
        sdk.logout();
        assertEquals(List.of(0), logouts);
        assertEquals("", sdk.getPropStr("UIN"));
        assertFalse(BDGameSDK.isFloatViewShowing());
        assertFalse(sdk.hasLogin());
    }

    @Test
    public void payMapsEachAnswerToAnOrderStatus() {
        // Count 2 at 6.0 gives 2 × 6.0 × 100 = 1200 cents in the order passed to BDGameSDK.pay.
        OrderInfo order = new OrderInfo("o1", "gems", 2, 6.0f, 10);
        BDGameSDK.setPayResult(-31);
        sdk.checkOrder(order);
        assertEquals(1200, BDGameSDK.getLastPayOrder().getTotalPriceCent());
        // Pay answer -31 maps to status 3 and the failure reason; below, -30 gives the cancel
        // reason, 0 gives status 2 and -32 gives status 1.
        assertEquals(3, order.getOrderStatus());
        assertEquals("订单支付失败", order.getOrderErrReason());
        assertTrue(screen().contains("order o1 status 3 订单支付失败"));

        BDGameSDK.setPayResult(-30);
        sdk.checkOrder(order);
        assertEquals("订单支付取消", order.getOrderErrReason());
        BDGameSDK.setPayResult(0);
        sdk.checkOrder(order);
        assertEquals(2, order.getOrderStatus());
        BDGameSDK.setPayResult(-32);
        sdk.checkOrder(order);
        assertEquals(1, order.getOrderStatus());
        // Back to the initial answer, since the static value would otherwise carry into later
        // tests.
        BDGameSDK.setPayResult(-31);

        // A count of 3 at 0.1 is 30.000002 cents as a float, rounded to 30.
        sdk.checkOrder(new OrderInfo("o2", "coin", 3, 0.1f, 1));
        assertEquals(30, BDGameSDK.getLastPayOrder().getTotalPriceCent());
    }

    @Test
    public void emptyProductNameReturnsTheOrderUnpaid() {
        BDGameSDK.setPayResult(0);
        OrderInfo order = new OrderInfo("o3", "", 1, 1.0f, 1);
        sdk.checkOrder(order);
        // Reset before the assertions, so a failing one cannot leave the paid answer for later
        // tests.
        BDGameSDK.setPayResult(-31);
        // Even with the pay answer set to paid, an empty product name leaves the order at status
        // 0.
        assertEquals(0, order.getOrderStatus());
        assertTrue(screen().contains("order o3 status 0"));
    }

    @Test
    public void backOpensTheExitViewAndExitCloses() {
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
        assertFalse(BDGameSDK.isFloatViewShowing());
        // The pause page is gone with exit: coming back no longer says continue.
        sdk.sdkOnStop();
        sdk.sdkOnResume();
        assertFalse(screen().contains("continue"));
    }

    @Test
    public void queryAuthenticateStateAnswersThroughExtendFunc() {
        // The method id is matched regardless of case: the all-capitals request is answered as
        // queryAuthenticateState, with extraData 0 from BDGameSDK's state 0.
        sdk.extendFunc("{\"methodId\":\"QUERYAUTHENTICATESTATE\"}");
        assertTrue(screen().contains("extendFunc {\"methodId\":\"queryAuthenticateState\",\"code\":200,\"extraData\":0}"));
        sdk.logout();
        // Signed out, BDGameSDK answers -1, which comes back as code -1 with no extraData.
        sdk.extendFunc("{\"methodId\":\"queryAuthenticateState\"}");
        assertTrue(screen().contains("extendFunc {\"methodId\":\"queryAuthenticateState\",\"code\":-1}"));
        // Other or missing method ids answer nothing.
        sdk.extendFunc("{\"methodId\":\"other\"}");
        sdk.extendFunc("{}");
        // Splitting on "extendFunc" gives one piece more than there are answers, so two answers
        // means the last two calls wrote nothing.
        assertEquals(2, screen().split("extendFunc").length - 1);
    }

    @Test
    public void authTypeFollowsTheManifestMetaData() {
        assertEquals(9, sdk.getAuthType());
        // getAuthType reads BDPlatformType from the manifest metadata on each call, since changing
        // it here changes the answer without a new init; signed out it gives 0.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.applicationInfo.metaData.putInt("BDPlatformType", 2);
        assertEquals(10, sdk.getAuthType());
        info.applicationInfo.metaData.putInt("BDPlatformType", 5);
        assertEquals(1, sdk.getAuthType());
        sdk.logout();
        assertEquals(0, sdk.getAuthType());
        assertEquals("3.7.4", sdk.getSDKVersion());
        assertEquals("3.7.4(3)", sdk.getUniSDKVersion());
    }

    @Test
    public void comingBackFromTheBackgroundContinues() {
        // A full stop and restart makes ActivityAdPage call onClose on the following resume, after
        // which the screen must say continue.
        main.pause().stop();
        main.restart().resume();
        assertTrue(screen().contains("continue\n"));
    }
}
