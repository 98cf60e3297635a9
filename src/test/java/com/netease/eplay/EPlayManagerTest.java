/*
 * Checks EPlayManager's lifecycle against the in-process community server: init and device info,
 * login and what it fetches, enable toggling, destroy and a second init. Most tests start logged
 * in, and tearDown finishes whichever activity main holds last. Helpers find server users by
 * account, read the channel account the main screen logs in with, and locate the per-app
 * description file whose arrival marks the end of the first login's fetches. Others fire keyboard
 * changes at the manager's listeners and wrap server handlers to record which request types are
 * asked. Results arrive on other threads, so tests poll with waitFor.
 */
package com.netease.eplay;

import static com.calranor.sha.justdance.ProgramStart.finish;
import static com.calranor.sha.justdance.ProgramStart.screenText;
import static com.calranor.sha.justdance.ProgramStart.startLoggedIn;
import static com.calranor.sha.justdance.ProgramStart.startMainScreen;
import static com.calranor.sha.justdance.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calranor.sha.justdance.MainActivity;
import com.netease.eplay.util.ScreenSizes;
import com.netease.ntunisdk.base.SdkMgr;

import eplayserver.CommunityServer;
import eplayserver.ServerState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The community SDK's public lifecycle from the program's start: init and the device info, login
 * and what it fetches, pause and resume, destroy and a second init.
 */
@RunWith(RobolectricTestRunner.class)
public class EPlayManagerTest {
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // main may have been reassigned mid-test, as in the destroy test, so the last started
        // activity is the one finished.
        finish(main);
    }

    private static JSONObject serverUser(String account) {
        ServerState state = CommunityServer.get().state();
        // Returns the first user whose account matches. If none matches, the AssertionError names
        // the account, so a failed login surfaces clearly.
        for (JSONObject user : state.users.values()) {
            if (account.equals(user.optString("account"))) {
                return user;
            }
        }
        throw new AssertionError("no user " + account);
    }

    /** The channel's account, which the main screen logs the community in with. */
    private static String channelAccount() {
        return SdkMgr.getInst().getPropStr("UIN");
    }

    /** The error description file, fetched last after the first login. */
    private static File descFile() {
        // filesDir/<appId>.json; its existence is the signal that the first login's fetches have
        // finished.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(),
                EPlayManager.getInstance().getAppId() + ".json");
    }

    /** The device's soft keyboard shows or hides: SoftKeyboardListener tells the listeners so. */
    static void keyboard(boolean shown, int height) {
        // Iterates over a copy so that a listener adding or removing itself mid-call cannot
        // disturb the loop. Each entry is cast because the list holds Object.
        for (Object listener : new ArrayList<>(EPlayManager.getInstance().keyboardListeners)) {
            ((KeyboardListener) listener).onKeyboardChanged(shown, height);
        }
    }

    /** Records the requests of these types that the server answers from now on. */
    private static List<Integer> recordRequests(int... types) {
        List<Integer> asked = new CopyOnWriteArrayList<>();
        CommunityServer server = CommunityServer.get();
        for (int type : types) {
            // The existing handler is taken before the wrapper is installed, so the wrapper can
            // record the type and then delegate, keeping the server's answers unchanged.
            CommunityServer.Handler handler = server.handler(type);
            server.on(type, call -> {
                asked.add(call.type);
                return handler.handle(call);
            });
        }
        return asked;
    }

    @Test
    public void initStartsAndDeviceInfoComesFromThisDevice() throws Exception {
        main = startLoggedIn();
        EPlayManager manager = EPlayManager.getInstance();
        assertTrue(manager.isInitialized());
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        // Robolectric's device is on a mobile network; its carrier is named by its telephony state
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Set before getDeviceInfo, so the isp value reads this name.
        shadowOf(tm).setNetworkOperatorName("中国移动");

        JSONObject info = new JSONObject(manager.getDeviceInfo());
        for (Iterator<String> keys = info.keys(); keys.hasNext();) {
            String key = keys.next();
            // All 13 values must be non-empty strings.
            assertFalse(key + " is empty", info.getString(key).isEmpty());
        }
        assertEquals(13, info.length());
        // Finds the interface that owns the reported ip and formats its hardware address as
        // lowercase two-digit hex joined by colons. For example, bytes 0x0A, 0xFB give "0a:fb";
        // the & 0xff stops a negative byte printing as ffffff…
        NetworkInterface iface = NetworkInterface.getByInetAddress(InetAddress.getByName(info.getString("ip")));
        StringBuilder mac = new StringBuilder();
        for (byte b : iface.getHardwareAddress()) {
            mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
        }
        assertEquals(mac.toString(), info.getString("mac_addr"));
        // The reported ipv6 must be the start of one of that interface's host addresses.
        assertTrue(iface.inetAddresses().anyMatch(a -> a.getHostAddress().startsWith(info.optString("ipv6"))));
        // no ANDROID_ID on this device: the udid is its MAC address
        assertNull(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        assertEquals(mac.toString(), info.getString("udid"));
        assertEquals("中国移动", info.getString("isp"));
        assertTrue(Long.parseLong(info.getString("cpu_frequency")) > 0);
        assertEquals(Build.VERSION.RELEASE, info.getString("os_ver"));
        assertEquals(Build.BRAND, info.getString("manufacturer"));
        assertEquals("mobile", info.getString("network"));
        assertEquals(ScreenSizes.getScreenSize().getWidth(), info.getInt("device_width"));
        assertEquals(channelAccount(), info.getString("account_id"));

        manager.setEnabled(false);
        // While disabled, device info is the empty object "{}".
        assertEquals("{}", manager.getDeviceInfo());
        manager.setEnabled(true);
    }

    @Test
    public void loginStoresTheUserAndFetchesRanksInitDataAndDescriptions() throws Exception {
        main = startLoggedIn();
        EPlayManager manager = EPlayManager.getInstance();
        // what the first login fetched: ranks and, last, the error description file
        File descFile = descFile();
        waitFor(descFile::exists);
        ServerState state = CommunityServer.get().state();
        for (JSONObject rank : state.ranks) {
            // Every server rank resolves by level to its name; an unknown level such as 99 gives
            // "".
            assertEquals(rank.getString("name"), CommunityRankManager.getInstance().getRankName(rank.getInt("level")));
        }
        assertEquals("", CommunityRankManager.getInstance().getRankName(99));
        assertTrue(new String(Files.readAllBytes(descFile.toPath()), "UTF-8").contains("内容不存在"));
        String[] shown = new String[1];
        // The description for code 4 is answered from the fetched file by the time the assert
        // runs.
        ErrorDescManager.getInstance().requestDescription(4, new DescCallback() {
            public void onDescriptionLoaded(int code, String desc) {
                shown[0] = desc;
            }

            public void onDescriptionUnavailable(int code) {
                shown[0] = "none";
            }
        });
        assertEquals("内容不存在", shown[0]);

        // the game logs another account in: its user is stored and its init data asked for
        List<Integer> asked = recordRequests(45, 101, 48);
        // linkEnabled is set false on the server, so NoticeHandler turning false shows the new
        // login's init data was applied.
        state.notice.put("linkEnabled", false);
        manager.login("another account");
        // Right after login starts, the previous user's info is already gone.
        assertEquals("{}", manager.getUserInfo());
        waitFor(() -> LoginManager.getInstance().getState() == 2 && asked.size() == 3);
        waitFor(() -> !NoticeHandler.isLinkEnabled());
        assertTrue(asked.containsAll(Arrays.asList(45, 101, 48)));
        JSONObject user = serverUser("another account");
        JSONObject info = new JSONObject(manager.getUserInfo());
        assertEquals(user.getLong("id"), info.getLong("ID"));
        assertEquals(user.getString("account"), info.getString("Account"));
        assertEquals(user.getString("photo"), info.getString("Photo"));
        assertEquals(user.getString("name"), info.getString("Name"));
        assertEquals(user.getInt("sex"), info.getInt("Sex"));
        assertEquals(user.getString("email"), info.getString("Email"));
        assertEquals(user.getString("phone"), info.getString("PhoneNumber"));
        assertEquals(user.getInt("postCount"), info.getInt("PostCount"));
        assertEquals(user.getInt("likedCount"), info.getInt("LikedCount"));

        // a new name changes the Name, never the Account
        String[] answer = { null };
        EPlayController.getInstance().submitUserProfile("新名字", null, 1, message -> answer[0] = message);
        // Waits for both the answer and the updated stored Name, which may come in either order.
        waitFor(() -> answer[0] != null && manager.getUserInfo().contains("\"Name\":\"新名字\""));
        assertEquals("another account", new JSONObject(manager.getUserInfo()).getString("Account"));
    }

    @Test
    public void loginWithoutAccountUsesTheUdidAndAStoppedServerFailsIt() throws Exception {
        main = startLoggedIn();
        EPlayManager manager = EPlayManager.getInstance();
        String udid = new JSONObject(manager.getDeviceInfo()).getString("udid");
        // An empty account logs in as a server user whose account is the device's udid.
        manager.login("");
        waitFor(() -> LoginManager.getInstance().getState() == 2);
        assertEquals(serverUser(udid).getLong("id"), new JSONObject(manager.getUserInfo()).getLong("ID"));

        CommunityServer.stop();
        manager.login(channelAccount());
        waitFor(() -> LoginManager.getInstance().getState() == 1);
        // With the server stopped, login ends in state 1 and no user info is kept.
        assertEquals("{}", manager.getUserInfo());
    }

    @Test
    public void pauseStopsTheConnectionAndResumeLogsInAgain() throws Exception {
        main = startLoggedIn();
        waitFor(descFile()::exists);
        EPlayManager manager = EPlayManager.getInstance();
        CommunityServer server = CommunityServer.get();
        // Token count before disabling; exactly one more after re-enabling shows that one fresh
        // login took place.
        int tokens = server.state().tokens.size();
        manager.setEnabled(false);
        assertFalse(manager.isEnabled());
        waitFor(() -> server.connectionCount() == 0);
        int[] failure = new int[1];
        ConnectionManager.getInstance().sendRequest(new LevelListRequest(), new EmptyListener() {
            @Override
            public void OnMessageSendFailed(Request request, SendError error) {
                failure[0] = error.getCode();
            }
        });
        // While disabled, sendRequest fails its send synchronously with code 6.
        assertEquals(6, failure[0]);
        manager.showPage(2);
        // showPage is ignored while the manager is disabled.
        assertFalse(manager.isPageShowing());

        manager.setEnabled(true);
        // Enabling moves the login state to 3 at once; state 2 follows asynchronously.
        assertEquals(3, LoginManager.getInstance().getState());
        waitFor(() -> LoginManager.getInstance().getState() == 2);
        assertEquals(tokens + 1, server.state().tokens.size());
        waitFor(() -> server.connectionCount() == 2); // requests and pushes
        manager.showPage(2);
        waitFor(() -> PageManager.getCurrentView() != null
                && screenText(PageManager.getCurrentView()).contains("暂无内容"));
    }

    @Test
    public void destroyTearsDownAndASecondInitWorks() throws Exception {
        main = startLoggedIn();
        CommunityServer server = CommunityServer.get();
        // closed right after the start, while the description file may still be on its way
        main.pause().stop().destroy();
        // After destroy, the manager is uninitialized, device info is "{}", login state is 0 and
        // the server's connections drop to none.
        assertFalse(EPlayManager.getInstance().isInitialized());
        assertEquals("{}", EPlayManager.getInstance().getDeviceInfo());
        assertEquals(0, LoginManager.getInstance().getState());
        waitFor(() -> server.connectionCount() == 0);

        // a keyboard listener the game adds before init hears the keyboard once init has run
        int[] keyboardHeight = { 0 };
        KeyboardListener listener = (shown, height) -> keyboardHeight[0] = height;
        EPlayManager.getInstance().addKeyboardListener(listener);
        main = startMainScreen();
        assertTrue(EPlayManager.getInstance().isInitialized());
        keyboard(true, 300);
        // The height 300 reaches the listener added before init, so listeners registered early
        // survive init.
        assertEquals(300, keyboardHeight[0]);
        EPlayManager.getInstance().removeKeyboardListener(listener);
        waitFor(() -> LoginManager.getInstance().getState() == 2);
        // The restarted main screen logs in with the channel account again.
        assertEquals(serverUser(channelAccount()).getLong("id"),
                new JSONObject(EPlayManager.getInstance().getUserInfo()).getLong("ID"));
        EPlayManager.getInstance().showPage(2);
        waitFor(() -> PageManager.getCurrentView() != null
                && screenText(PageManager.getCurrentView()).contains("暂无内容"));
        // The second init has reopened connections to the server.
        assertNotEquals(0, server.connectionCount());
    }
}
