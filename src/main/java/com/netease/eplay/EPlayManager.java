/*
 * Provides one process-wide entry point that the host app drives in order: init sets up the shared
 * subsystems and hooks a layout listener on the activity's decor view, and login opens per-account
 * storage and starts logging in. After that, showPage, uploadImage and the info getters act only
 * while the enabled, initialized and loggedIn flags allow. Pages are shown and dismissed by
 * messages posted to a Handler created in init, and pageShowing records whether a page was
 * requested. setEnabled pauses or resumes logging and the connection but keeps state, whereas
 * destroy releases every subsystem and clears the fields so init can run again.
 */
package com.netease.eplay;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.netease.eplay.content.PostDraft;
import com.netease.eplay.content.SelfInfo;
import com.netease.eplay.open.EPlayConfiguration;
import com.netease.eplay.util.AppPreferences;
import com.netease.eplay.util.DeviceUtil;
import com.netease.eplay.util.HashUtil;
import com.netease.eplay.util.NetworkUtil;
import com.netease.eplay.util.PermissionUtil;
import com.netease.eplay.util.ScreenSizes;
import com.netease.eplay.util.Size;
import com.netease.eplay.util.TaskExecutor;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class EPlayManager
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static volatile EPlayManager instance = new EPlayManager();

    /**
     * Master switch checked first by most public methods; it starts true and changes only through
     * setEnabled. It is package-visible so SoftKeyboardListener can read it.
     */
    boolean enabled;

    private boolean initialized;

    private boolean loggedIn;

    /**
     * Set by showPage as soon as the show message is queued and cleared by dismissDialog, so it
     * records a request rather than proof that the dialog is on screen.
     */
    boolean pageShowing;

    /**
     * Written only by SoftKeyboardListener, and only when visibility flips.
     */
    boolean keyboardVisible;

    /**
     * Created in init and nulled in destroy, so adds are ignored and removes are null-checked
     * outside that window.
     */
    ArrayList showListeners;

    ArrayList dismissListeners;

    /**
     * Unlike the two dialog listener lists, this one is built with the manager and never cleared
     * by destroy, so keyboard listeners survive a destroy and init cycle.
     */
    ArrayList keyboardListeners = new ArrayList();

    NavigationDialog dialog;

    android.content.Context context;

    /**
     * Id of the thread that called init; getUserInfo never sleeps on this thread.
     */
    private long mainThreadId;

    private int appId;

    private String appKey;

    private String accountId;

    private EPlayConfiguration configuration;

    private Handler handler;

    /**
     * Hash that names the local and per-account storage, so a change in server, port, app id or
     * key selects separate storage.
     */
    private String configKey;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Remembers a successful support-library probe in showPage; init resets it, so the probe runs
     * again after re-initialization.
     */
    private boolean supportLibChecked;
    
    private EPlayManager()
    {
        enabled = true;
        initialized = false;
        loggedIn = false;
        pageShowing = false;
    }
    
    public static EPlayManager getInstance()
    {
        return instance;
    }
    
    /**
     * Forwards the activity's permission request results to ePlay.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
             int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Ignored when disabled or already initialized, and returns silently on a null context or key.
     * The context must be an Activity, because it is cast for the screen size and the layout
     * listener. If any step throws, the exception is logged and initialized stays false, so a
     * later call runs the whole sequence again.
     */
    public void init(Context context, int appId, String appKey, EPlayConfiguration config)
    {
        if(enabled && !initialized)
        {
            if(context == null || appKey == null)
                return;
            if(config == null)
                config = EPlayConfiguration.createDefaultConfiguration();
            
            this.context = context;
            this.appId = appId;
            this.appKey = appKey;
            configuration = config;
            loggedIn = false;
            pageShowing = false;
            keyboardVisible = false;
            supportLibChecked = false;
            dialog = null;
            // Recorded so getUserInfo can tell whether it is running on the initializing thread.
            mainThreadId = Thread.currentThread().getId();
            showListeners = new ArrayList();
            dismissListeners = new ArrayList();
            // For example, port 80, app id 7 and key k are joined with the URL as url.80.7.k
            // before hashing.
            configKey = HashUtil.digest(configuration.serverUrl + "." + configuration.serverPort + "." + appId + "." + appKey);
            layoutListener = new SoftKeyboardListener(this);
            handler = new PageHandler(this);
            
            try
            {
                EPlayLog.setLogOn(configuration.isLogOn);
                AppRegistry.getInstance().register(this.context, appId);
                ConnectionManager.getInstance().init(this.context);
                LoginManager.getInstance().reset();
                BaseImageDownloader downloader = new BaseImageDownloader(this.context);
                // Image loader with 3 worker threads and up to 1000 disk-cache files, keeping only
                // one size of each image in memory.
                ImageLoaderConfiguration imageConfig = (new ImageLoaderConfiguration.Builder(this.context)).imageDownloader(downloader).denyCacheImageMultipleSizesInMemory().diskCacheFileCount(1000).threadPoolSize(3).build();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imageConfig);
                TaskExecutor.init(this.context);
                AppPreferences.init(this.context);
                ImageAlbumManager.getInstance().init(this.context);
                DataCache.init();
                PageManager.getInstance().init();
                ScreenSizes.initScreenSize((Activity)this.context);
                LocalStorage.open(this.context, configKey);
                ErrorDescManager.getInstance().init(this.context);
                // destroy removes this listener again.
                getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                // Reached only if every step above succeeded.
                initialized = true;
            }
            catch(Exception ex)
            {
                EPlayLog.logException(ex);
            }
        }
    }
    
    /**
     * Silently ignored before init or after destroy, because the list exists only between them.
     */
    public void addOnDismissListener(android.content.DialogInterface.OnDismissListener listener)
    {
        if(enabled && initialized)
            dismissListeners.add(listener);
    }
    
    public void addOnShowListener(android.content.DialogInterface.OnShowListener listener)
    {
        if(enabled && initialized)
            showListeners.add(listener);
    }
    
    /**
     * Works at any time, even before init, because the keyboard list is never null; null listeners
     * are dropped, and adding the same listener twice makes it fire twice.
     */
    public void addKeyboardListener(KeyboardListener listener)
    {
        if(listener != null)
            keyboardListeners.add(listener);
    }
    
    /**
     * A null or empty account id falls back to the device UDID. Account storage is opened before
     * the cached self info is cleared and login starts. loggedIn is set at once, before any server
     * answer, so getUserInfo checks LoginManager for the real state.
     */
    public void login(String accountId)
    {
        if(enabled && initialized)
        {
            if(TextUtils.isEmpty(accountId))
                this.accountId = DeviceUtil.getUdid(context);
            else
                this.accountId = accountId;
            AccountStorage.getInstance().open(context, configKey, this.accountId);
            ConfigUtil.setSelfInfo(null);
            LoginManager.getInstance().login(appId, appKey, this.accountId);
            loggedIn = true;
        }
    }
    
    /**
     * Acts only on a real change, so repeated calls with the same value do nothing. When
     * disabling, pause runs while enabled is still true, because dismissDialog refuses to act once
     * it is false.
     */
    public void setEnabled(boolean enabled)
    {
        if(this.enabled && !enabled)
        {
            pause();
            this.enabled = false;
        } else
        if(!this.enabled && enabled)
        {
            // Set first: the login that resume restarts is refused while disabled.
            this.enabled = true;
            resume();
        }
    }
    
    /**
     * With start false it opens the post page with the image and text as a draft, but does nothing
     * if a page is already showing; with start true it posts directly. A null content becomes an
     * empty string.
     */
    public void uploadImage(boolean start, int type, boolean compress, String path, String content)
    {
        if(enabled && initialized && loggedIn)
        {
            if(!start && pageShowing)
                return;
            if(content == null)
                content = "";            
            ArrayList images = new ArrayList();
            if(path != null && path.length() != 0)
            {
                Uri img = Uri.parse(path);
                if(img.getScheme() == null)
                    img = Uri.parse("file://" + path);
                if(img.getScheme().equals("file"))
                {
                	// Removes copies cached under this URI, so a file rewritten at the same path
                	// is loaded fresh.
                	MemoryCacheUtils.removeFromCache(img.toString(), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
                	DiskCacheUtils.removeFromCache(img.toString(), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                    images.add(img);                    
                    File imgFile = new File(img.getPath());
                    // Compression runs on its own thread; without compression, a missing file only
                    // logs a warning and nothing is sent.
                    if(compress)
                        (new ImageCompressThread(this, start, type, images, content, imgFile)).start();
                    else
                    if(imgFile.exists())
                        sendImages(start, type, images, content);
                    else
                        EPlayLog.log(Log.WARN, "Image file " + path + " not exist!");
                }
            } else
            {
                // With no path, only the text is sent or drafted.
                sendImages(start, type, images, content);
            }
        }
    }
    
    public void removeOnDismissListener(android.content.DialogInterface.OnDismissListener listener)
    {
        if(dismissListeners != null)
            dismissListeners.remove(listener);
    }
    
    public void removeOnShowListener(android.content.DialogInterface.OnShowListener listener)
    {
        if(showListeners != null)
            showListeners.remove(listener);
    }
    
    public void removeKeyboardListener(KeyboardListener listener)
    {
        if(listener != null)
            keyboardListeners.remove(listener);
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public boolean isInitialized()
    {
        return initialized;
    }
    
    public boolean isLoggedIn()
    {
        return loggedIn;
    }
    
    public boolean isPageShowing()
    {
        return pageShowing;
    }
    
    public Activity getActivity()
    {
        return (Activity)context;
    }
    
    public EPlayConfiguration getConfiguration()
    {
        return configuration;
    }
    
    /**
     * Uses the listener-removal method from API 16 where available and the older name otherwise.
     * Subsystem failures are logged, and the fields below are still cleared, so the manager ends
     * uninitialized; the enabled flag and keyboard listeners are kept.
     */
    public void destroy()
    {
        if(enabled && initialized)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            else
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            try
            {
                // Must run before initialized is cleared, because dismissDialog requires it.
                dismissDialog();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
                ConnectionManager.getInstance().destroy();
                LoginManager.getInstance().clear();
                ImageAlbumManager.getInstance().release();
                DataCache.clear();
                PageManager.detach();
                TaskExecutor.shutdown();
                LocalStorage.close();
                ErrorDescManager.getInstance().clear();
                AccountStorage.getInstance().close();
            }
            catch(Exception ex)
            {
                EPlayLog.logException(ex);
            }
            showListeners.clear();
            showListeners = null;
            dismissListeners.clear();
            dismissListeners = null;
            context = null;
            dialog = null;
            configuration = null;
            appKey = null;
            handler = null;
            configKey = null;
            loggedIn = false;
            accountId = null;
            initialized = false;
        }
    }
    
    public int getAppId()
    {
        return appId;
    }
    
    /**
     * pageShowing is cleared even when the dialog is null or dismiss throws, so later page
     * requests see no page showing.
     */
    public void dismissDialog()
    {
        if(enabled && initialized && loggedIn && pageShowing)
        {
            try
            {
                if(dialog != null)
                    dialog.dismiss();
            }
            catch(Exception e)
            {
                EPlayLog.logException(e);
            }
            pageShowing = false;
        }
    }
    
    /**
     * Dismisses through a message delayed by 200 ms on the page handler rather than at once; any
     * exception is logged.
     */
    public void scheduleDialogDismiss()
    {
        try
        {
            if(pageShowing)
            {
                Message msg = new Message();
                msg.what = 39172;
                handler.sendMessageDelayed(msg, 200L);
            }
        }
        catch(Exception ex)
        {
            EPlayLog.logException(ex);
        }
    }
    
    public void stopCurrentPage()
    {
        try
        {
            if(pageShowing)
                PageManager.getInstance().stopCurrentPage();
        }
        catch(Exception ex)
        {
            EPlayLog.logException(ex);
        }
    }
    
    /**
     * Returns a JSON string of network, screen, OS and device fields, or {} when disabled or
     * uninitialized. Each null value becomes an empty string and a missing screen size becomes 0
     * by 0, so every key is present. If a step fails, the keys written so far are kept.
     */
    public String getDeviceInfo()
    {
        JSONObject ret = new JSONObject();
        try
        {
            String ip;
            String ipv6;
            String mac;
            int w;
            int h;
            String osVersion;
            String manufacturer;
            String udid;
            String isp;
            String cpuFreq;
            String netstate;
            com.netease.eplay.content.AddressInfo info;
            if(!enabled)
                return ret.toString();
            if(!initialized)
                return ret.toString();
            info = NetworkUtil.getAddressInfo(context);
            ip = info != null ? info.ip : null;
            ipv6 = info != null ? info.ipv6 : null;
            mac = info != null ? info.mac : null;
            w = 0;
            h = 0;
            Size size = ScreenSizes.getScreenSize();
            if(size != null)
            {
                w = size.getWidth();
                h = size.getHeight();
            }
            osVersion = Build.VERSION.RELEASE;
            manufacturer = Build.BRAND;
            udid = DeviceUtil.getUdid(context);
            isp = DeviceUtil.getIsp(context);
            cpuFreq = DeviceUtil.getCpuFrequency();
            netstate = NetworkUtil.getNetworkType(context);
            ret.put("ip", ip != null ? ip : "");
            ret.put("ipv6", ipv6 != null ? ipv6 : "");
            ret.put("mac_addr", mac != null ? mac : "");
            ret.put("device_width", w);
            ret.put("device_height", h);
            ret.put("os_name", "Android");
            ret.put("os_ver", osVersion != null ? osVersion : "");
            ret.put("udid", udid != null ? udid : "");
            ret.put("isp", isp != null ? isp : "");
            ret.put("manufacturer", manufacturer != null ? manufacturer : "");
            ret.put("cpu_frequency", cpuFreq != null ? cpuFreq : "");
            ret.put("network", netstate != null ? netstate : "");
            ret.put("account_id", accountId != null ? accountId : "");
        }
        catch(Exception ex)
        {
            EPlayLog.logException(ex);
        }
        return ret.toString();
    }
    
    /**
     * Returns {} unless the manager is enabled, initialized and logged in and cached self info
     * exists. In LoginManager state 3 it waits 100 ms and checks once more, but only off the
     * thread that ran init, so that thread never sleeps.
     */
    public String getUserInfo()
    {
        JSONObject ret = new JSONObject();
        if(!enabled)
            return ret.toString();
        if(!initialized)
            return ret.toString();
        if(!loggedIn)
            return ret.toString();
        try
        {
            SelfInfo info;
            if(LoginManager.getInstance().isLoggedIn())
            {
                info = ConfigUtil.getSelfInfo();
                if(info != null)
                {
                    ret.put("ID", info.userId);
                    ret.put("Account", accountId);
                    ret.put("Photo", info.avatarUrl);
                    ret.put("Name", info.nickname);
                    ret.put("Sex", info.sex.getValue());
                    ret.put("Email", info.email);
                    ret.put("PhoneNumber", info.phone);
                    ret.put("PostCount", info.discussCount);
                    ret.put("LikedCount", info.likeCount);
                }
            } else
            if(LoginManager.getInstance().getState() == 3 && Thread.currentThread().getId() != mainThreadId)
            {
                // login still in progress: wait briefly off the initializing thread, then retry once
                Thread.sleep(100L);
                if(LoginManager.getInstance().isLoggedIn())
                {
                    info = ConfigUtil.getSelfInfo();
                    if(info != null)
                    {
                        ret.put("ID", info.userId);
                        ret.put("Account", accountId);
                        ret.put("Photo", info.avatarUrl);
                        ret.put("Name", info.nickname);
                        ret.put("Sex", info.sex.getValue());
                        ret.put("Email", info.email);
                        ret.put("PhoneNumber", info.phone);
                        ret.put("PostCount", info.discussCount);
                        ret.put("LikedCount", info.likeCount);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            EPlayLog.logException(ex);
        }
        return ret.toString();
    }
    
    public boolean isKeyboardVisible()
    {
        return keyboardVisible;
    }
    
    /**
     * With start false, any images or text are saved as a draft and page 5 is opened, even when
     * both are empty. With start true and no images, the post request is sent directly with no
     * callback; otherwise the images upload on the shared executor and UploadPostCallback receives
     * the type and content.
     */
    void sendImages(boolean start, int type, ArrayList images, String content)
    {
        if(!start)
        {
            if(images.size() != 0 || content.length() != 0)
            	PostDraftStore.saveDraft(new PostDraft(images, content));
            showPage(5);
        } else
        if(images == null || images.size() == 0)
        {
            SendPostRequest request = new SendPostRequest(type, content, null);
            ConnectionManager.getInstance().sendRequest(request, null);
        } else
        {
            ImageUploader uploader = new ImageUploader(TaskExecutor.getExecutor(), new UploadPostCallback(this, type, content));
            uploader.upload(images);
        }
    }
    
    /**
     * Dismisses the page, turns logging off and stops the connection, but keeps all init state so
     * resume can restart from it.
     */
    private void pause()
    {
        if(initialized)
            try
            {
                dismissDialog();
                EPlayLog.setLogOn(false);
                ConnectionManager.getInstance().stop();
            }
            catch(Exception ex)
            {
                EPlayLog.logException(ex);
            }
    }
    
    /**
     * Restores the configured log setting, registers the connection receiver again and restarts
     * login; after destroy, initialized is false and nothing happens.
     */
    private void resume()
    {
        if(initialized)
            try
            {
                EPlayLog.setLogOn(configuration.isLogOn);
                ConnectionManager.getInstance().registerReceiver();
                LoginManager.getInstance().startLogin();
            }
            catch(Exception ex)
            {
                EPlayLog.logException(ex);
            }
    }
    
    /**
     * The page number travels in the message bundle under PAGE, and the handler shows it. The
     * support-library probe repeats on each call until it succeeds once; if the classes are
     * missing it logs and returns without marking a page as showing. pageShowing is set right
     * after queuing, before the handler runs.
     */
    public void showPage(int page)
    {
        if(enabled && initialized && loggedIn)
        {
            if(!supportLibChecked)
            {
                try
                {
                    // Both classes must load before any page can be shown.
                    Class.forName("android.support.v4.view.ViewPager");
                    Class.forName("android.support.v4.view.PagerAdapter");
                }
                catch(ClassNotFoundException e)
                {
                    Log.e("EplayException", "android support v4 package is not found");
                    return;
                }
                supportLibChecked = true;
            }
            try
            {
                Message msg = new Message();
                msg.what = 39170;
                Bundle data = new Bundle();
                data.putInt("PAGE", page);
                msg.setData(data);
                handler.sendMessage(msg);
                pageShowing = true;
            }
            catch(Exception e)
            {
                EPlayLog.logException(e);
            }
        }
    }
}
