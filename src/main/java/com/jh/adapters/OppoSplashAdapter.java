/*
 * Splash-ad adapter: it reads an "appid,pid" pair from the platform config, waits for the shared
 * SDK init, then builds a SplashAd inside the Activity held in ctx. startRequestAd only validates
 * input and schedules work on the UI thread. The actual request is made in the init callback, and
 * its result comes back through mSplashAdListener. A show event counts as both request success and
 * show. A request failure reports the failure and tears down the ad, and a timeout hands off to
 * the inherited finish().
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.SplashAd;
import com.opos.mobad.api.listener.ISplashAdListener;
import com.opos.mobad.api.params.SplashAdParams;
import com.pdragon.common.UserApp;
import com.pdragon.common.ct.CtUrlHelper;

public class OppoSplashAdapter extends DAUSplashAdapter{

    public final static int ADPLAT_ID = 636;
    private static String TAG = ADPLAT_ID + "------Oppo Splash ";

    /**
     * Callbacks from SplashAd. Show and failure events are dropped once the request has timed out
     * or the Activity is finishing, so late SDK events are not reported for a finished request.
     */
    ISplashAdListener mSplashAdListener = new ISplashAdListener() {
        @Override
        public void onAdShow() { //展示广告
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 展示广告");
            // Success is reported together with the show, so the request counts as successful only
            // once the splash is displayed.
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        // The string-only failure overload only logs; failures are reported through the
        // two-argument overload below.
        @Override
        public void onAdFailed(String error) { //展示失败 老接口
            log("onAdFailed 老接口");
        }


        @Override
        public void onAdFailed(int code, String error) {  // 请求失败

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg =  "code ： " + code +" paramString : " + error;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

            // After reporting the failure, the ad is destroyed and the listener is dropped.
            onFinishClearCache();
        }



        @Override
        public void onAdClick() {  //广告被点击
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismissed() { //广告被关闭
            log(" 广告关闭");
            notifyCloseAd();
        }
    };




    public OppoSplashAdapter(ViewGroup rootViewGroup,
                             Context ctx, DAUSplashConfig adzConfig,
                             DAUAdPlatDistribConfig platConf,
                             DAUSplashCoreListener coreListener) {
        super(rootViewGroup, ctx, adzConfig, platConf, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        // 开始请求广告, 请求代码写在此处
        log("广告开始");
        String adIdStr = adPlatConfig.adIdVals;
        // adIdVals holds "appid,pid". For example, "123,456" gives appid 123 and pid 456, while
        // "123" alone yields one element and returns false. Entries after the second are ignored.
        String idInfos[] = adIdStr.split(",");
        if (idInfos.length < 2) {
            return false;
        }
        String appid = idInfos[0];
        String pid = idInfos[1];
        log("appid : "+appid);
        log("pid : "+pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) ){
            return false;
        }

        // ctx must be an Activity: it is cast here and again when the SplashAd is built.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init and SplashAd construction run on the UI thread. The splash is built only
                // inside the init success callback, which may run after this method has returned.
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                    @Override
                    public void onSuccess() {

                        // skipOutTime is in seconds. For example, 3.5 becomes a 3500 ms fetch
                        // timeout; the int cast truncates any fraction of a millisecond.
                        int timeout = (int) (adzConfig.skipOutTime * 1000.0);
                        try {
                            SplashAdParams splashAdParams = new SplashAdParams.Builder()
                                    .setFetchTimeout(timeout)
                                    .setTitle(getAppName(ctx))
                                    .setDesc(getAppDesc())
                                    .build();
                            // No separate load call is made here; the constructed ad reports back
                            // only through mSplashAdListener.
                            mSplashAd = new SplashAd((Activity) ctx, pid, mSplashAdListener, splashAdParams);
                        } catch (Exception e) {
                            // An exception during construction is reported as a request failure.
                            log("开屏初始化失败:" + e.toString());
                            notifyRequestAdFail(e.toString());
                        }
                    }
                });
            }
        });
        // true means the request was scheduled, not that it succeeded.
        return true;
    }

    /**
     * Returns the label of this app's package, which is used as the splash title.
     */
    private String getAppName(Context context ){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UserApp.getAppPkgName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    private String getAppDesc(){
        // A resource id of -1 is treated as "no app_desc string".
        int descId = CtUrlHelper.getIdByName("string", "app_desc");
        String desc = null;
        if (-1 != descId) {
            desc = ctx.getResources().getString(descId);
        }

        // A null or empty description falls back to a fixed text, chosen by whether the app is a
        // game.
        if ( desc == null || desc.length() == 0){
            if (UserApp.curApp().isGameApp()) {
                desc = "游戏创造快乐";
            } else {
                desc = "完美应用，您的生活助手";
            }
        }

        return desc;
    }

    private SplashAd mSplashAd;
    @Override
    public void onFinishClearCache() {
        // 清除广告缓存, 防止内存泄漏

        log(" onFinishClearCache  ");
        // Drops the listener, then destroys and drops the ad, so neither is held after the request
        // ends.
        if (mSplashAdListener != null) {
            mSplashAdListener = null;
        }

        if (mSplashAd != null){
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
    }




    @Override
    public void requestTimeOut() {
        // 广告请求超时
        log(" requestTimeOut");
        // Delegates the timeout to the inherited finish().
        finish();
    }



    private void log(String msg) {
        // TAG is static and shared by all instances, so it is rebuilt from this instance's platId
        // before each log line.
        TAG = adPlatConfig.platId + "------Oppo Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
