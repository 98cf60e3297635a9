// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Creates the channel adapter for a context and fills its props from the settings file
 * assets/ntunisdk.properties (APPID, APP_KEY, SCR_ORIENTATION, DEBUG_MODE, ...).
 */
public class SdkMgr {
    private static final String CHANNEL_CLASS = "com.netease.ntunisdk.SdkBaidu";
    private static final String SETTINGS = "ntunisdk.properties";

    private static SdkBase inst;

    /** Each call makes a new adapter bound to ctx, which is what getInst returns from then on. */
    public static void init(Context ctx) {
        SdkBase sdk;
        try {
            sdk = (SdkBase) Class.forName(CHANNEL_CLASS).getConstructor(Context.class).newInstance(ctx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel adapter " + CHANNEL_CLASS + " not found", e);
        }
        Properties settings = new Properties();
        try (InputStream in = ctx.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            UniSdkUtils.e("SdkMgr", "can't read " + SETTINGS + ": " + e);
        }
        for (String key : settings.stringPropertyNames()) {
            sdk.setPropStr(key, settings.getProperty(key).trim());
        }
        sdk.setDebugMode(sdk.getPropInt("DEBUG_MODE", -1) == 1);
        inst = sdk;
    }

    public static SdkBase getInst() {
        return inst;
    }
}
