/*
 * Interstitial video adapter following the same flow as the rewarded one. It parses "appid,pid",
 * checks the Activity and permissions, and waits for the shared SDK init. It then loads an
 * InterstitialVideoAd, reusing the object while the pid is unchanged. isRquestSuccess tracks
 * readiness and is returned by isLoaded. onAdReady sets it, and it is cleared at each request
 * start, on failure and on close. startShowAd posts showAd to the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.InterstitialVideoAd;
import com.opos.mobad.api.listener.IInterstitialVideoAdListener;

public class OppoVideoIntersAdapter extends DAUInterstitialAdapter{
    public final static int ADPLAT_ID = 694;
    /**
     * Static and shared; startRequestAd rewrites it with the config's platId before its first log
     * line.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Video Inters ";

    private boolean isRquestSuccess = false;
    private InterstitialVideoAd  mInterstitialAd;
    /**
     * Pid the current mInterstitialAd was built for. It is reassigned only when a different pid
     * arrives, so the ad object persists across requests and through onFinishClearCache.
     */
    private String mPid =null;


    IInterstitialVideoAdListener mIInterstitialVideoAdListener = new IInterstitialVideoAdListener() {
        @Override
        public void onAdShow() {//展示广告
            // Show and close events are dropped when the Activity is missing or finishing;
            // failures are not.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 展示广告  ");
            notifyShowAd();
        }

        // The string-only overload sends no notification; failures are reported through the
        // two-argument overload.
        @Override
        public void onAdFailed(String s) {
            String msg = "onAdFailed s : " + s ;
        }

        @Override
        public void onAdFailed(int i, String s) {
            String msg = "code ： " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
            // Readiness is cleared after the failure is notified.
            isRquestSuccess = false;
        }

        @Override
        public void onAdReady() {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            notifyRequestAdSuccess();
            // The flag is set after notifyRequestAdSuccess, so isLoaded still returns false while
            // that notification runs.
            isRquestSuccess = true;
        }

        @Override
        public void onAdClose() {//广告被关闭
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 关闭广告  ");
            notifyCloseAd();
            // Closing uses up the ad, so isLoaded stays false until the next onAdReady.
            isRquestSuccess = false;
        }

        @Override
        public void onAdClick() {//广告被点击
            log(" onAdClick  ");
            notifyClickAd();
        }

        @Override
        public void onVideoPlayComplete() {//视频播放完毕
            log(" onVideoPlayComplete  ");
        }
    };

    public OppoVideoIntersAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig platConf, DAUInterstitialCoreListener coreListener) {
        super(context, adzConfig, platConf, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        // 广告开始请求
        TAG = adPlatConfig.platId + "------Oppo Video Inters ";
        log("广告开始");
        // Cleared before any validation, so every early return leaves isLoaded false.
        isRquestSuccess = false;
        String adIdStr = adPlatConfig.adIdVals;
        // Expects "appid,pid". For example, "12,34" gives appid 12 and pid 34, and a single entry
        // returns false.
        String idInfos[] = adIdStr.split(",");
        if (idInfos.length < 2) {
            return false;
        }
        final String appid = idInfos[0];
        final String pid = idInfos[1];
        log("appid : "+appid);
        log("pid : "+pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) ){
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // A missing permission notifies a request failure, then returns false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }
        // Init runs on the caller's thread. The ad is built inside the success callback, with ctx
        // cast to Activity.
        OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {

            @Override
            public void onSuccess() {
                if (!TextUtils.equals(mPid , pid)) {
                    mInterstitialAd = new InterstitialVideoAd((Activity) ctx, pid, mIInterstitialVideoAdListener);
                    mPid = pid;
                }
                // loadAd is called on every successful init; the existing object is reused when
                // pid matches mPid.
                mInterstitialAd.loadAd();
            }
        });

        return true;
    }



    @Override
    public void onFinishClearCache() {
        // 清除广告缓存, 防止内存泄漏
        log(" onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // 广告请求超时
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void startShowAd() {
        // 开始展示广告, 展示代码写在此处
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the UI thread when the Runnable executes, so if init has
                // not yet built the ad, the show is skipped without notice.
                if (mInterstitialAd != null) {
                    mInterstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // 广告是否请求成功
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }


    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
