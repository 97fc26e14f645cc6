/*
 * Starts the shared ad SDK manager at application launch, using the splash zone config. It returns
 * quietly if there are no zone configs, no splash config or no distribution entries. Otherwise it
 * passes the app id of the first entry that belongs to one of the three splash adapters, with no
 * callback.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.List;
import java.util.Map;

public class OppoSdkApp extends DAUAdsApp {

    private static String TAG = "OppoSdkApp";

    @Override
    public void initApp(Application application) {
        DAULogger.LogD(TAG + " initApp");

        Map<String, DAUAdzBaseConfig> adzConfigs = DAUAdzManager.getInstance().adzConfigs;
        if (adzConfigs == null) {
            return;
        }

        DAUSplashConfig zConfig = (DAUSplashConfig)adzConfigs.get("SPLASH");

        if (zConfig == null) {
            return;
        }

        if (!(zConfig instanceof DAUSplashConfig)) {
            return;
        }

        List<DAUAdPlatDistribConfig> distribConfigs = zConfig.adPlatDistribConfigs;
        if (distribConfigs == null || distribConfigs.size() < 1) {
            return;
        }

        // The loop stops at the first matching entry, so the SDK is started at most once here; the
        // app id is the text before the first comma, e.g. "123,456" gives "123".
        for (int i = 0; i < distribConfigs.size(); ++i) {
            DAUAdPlatDistribConfig config = distribConfigs.get(i);
            int platId = config.platId;
            if (platId == OppoSplashAdapter.ADPLAT_ID ||
                    platId == OppoNativeSplashAdapter.ADPLAT_ID ||
                    platId == OppoNative2SplashAdapter.ADPLAT_ID) {
                String appId = config.adIdVals.split(",")[0];
                DAULogger.LogDByDebug(TAG + " initApp appid : "+appId);
                OppoSdkManager.getInstance().init(application.getBaseContext(), appId, null);
                break;
            }
        }
    }
}
