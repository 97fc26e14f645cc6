/*
 * Rewarded-video adapter: it parses an "appid,pid" pair, waits for the shared SDK init, then loads
 * a RewardVideoAd. The isloaded flag answers isLoaded. The listener's success callback sets it,
 * and it is cleared at the start of each request and on cleanup. startShowAd plays the ad, and
 * mRewardVideoAdListener forwards playback events as start, complete, reward and close
 * notifications. mPid records which placement the current ad object was built for, so repeat loads
 * with the same pid reuse that object.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.RewardVideoAd;
import com.opos.mobad.api.listener.IRewardVideoAdListener;

public class OppoVideoAdapter extends DAUVideoAdapter{


    public final static int ADPLAT_ID = 636;
    private static String TAG = ADPLAT_ID + "------Oppo Video ";

    private RewardVideoAd mRewardVideoAd;
    /**
     * True only between a load success and the next request or cleanup.
     */
    private boolean isloaded = false;
    /**
     * Placement id the current mRewardVideoAd was built for; null forces a new ad object to be
     * built.
     */
    private  String mPid = null;

    /** Kept through onFinishClearCache, so a RewardVideoAd built later gets it too. */
    IRewardVideoAdListener mRewardVideoAdListener = new IRewardVideoAdListener() {
        @Override
        public void onAdFailed(String s) {
            //老接口
            log("onAdFailed 老接口");
        }

        @Override
        public void onAdFailed(int i, String s) {
            // Failures after a timeout are dropped. Unlike onAdSuccess, a finishing Activity does
            // not suppress them.
            if (isTimeOut) {
                return;
            }

            String msg = "code ： " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功");
            // Set before notifying, so code that checks isLoaded during the notification sees
            // true.
            isloaded = true;
            notifyRequestAdSuccess();
        }

        // Clicks are only logged; no click notification is sent.
        @Override
        public void onAdClick(long l) { //视频广告被点击
            log(" 视频广告被点击");

        }

        @Override
        public void onLandingPageClose() {//视频广告落地页关闭
            log(" 视频广告落地页关闭");
            // The close is skipped when the Activity is missing or finishing.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // 延迟1秒关闭视频广告
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs on the Looper of the thread that received onLandingPageClose, because
                    // the Handler is created without a Looper argument.
                    notifyCloseVideoAd();
                }
            }, 1000);
        }

        @Override
        public void onLandingPageOpen() {//视频广告落地页打开
            log(" 视频广告落地页打开");
        }

        @Override
        public void onVideoPlayClose(long l) {//关闭激励视频广告
            log(" 视频广告被关闭，当前播放进度 = " + l + " 秒");
            // 关闭视频广告
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoPlayComplete() {//激励视频播放完成
            log(" 播放完成");
            notifyVideoCompleted();
        }

        @Override
        public void onVideoPlayError(String s) {//激励视频播放出错
            log(" 播放错误");
            // An error is reported as a start followed at once by a close; no failure notification
            // is sent.
            notifyVideoStarted();
            // 关闭视频广告
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoPlayStart() {//激励视频播放开始
            log(" 播放开始");
            notifyVideoStarted();
        }

        @Override
        public void onReward(Object... objects) {//激励视频播放发送奖励
            log(" 获得奖励");
            // The reward is reported with an empty string, and the SDK's arguments are ignored.
            notifyVideoRewarded("");
        }
    };




    public OppoVideoAdapter(Context context, DAUVideoConfig adzConfig,
                            DAUAdPlatDistribConfig platConfig, DAUVideoCoreListener coreListener) {
        super(context, adzConfig, platConfig, coreListener);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean startRequestAd() {
        // 开始请求广告, 请求代码写在此处
        isloaded = false;
        // isloaded is cleared before any validation, so every early return leaves isLoaded false.
        log("广告开始");
        String adIdStr = adPlatConfig.adIdVals;
        // Same "appid,pid" format as the config value: fewer than two comma-separated entries
        // returns false, and extra entries are ignored.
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

        // Unlike a malformed id, a missing permission also notifies a request failure before
        // returning false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Init is called on the caller's thread. No check is made here on whether the Activity is
        // finishing.
        OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
            @Override
            public void onSuccess() {
                // The ad object is reused while pid is unchanged. onFinishClearCache nulls
                // mRewardVideoAd and mPid, so the next load builds a new one.
                if (!TextUtils.equals(mPid , pid)) {
                    mRewardVideoAd = new RewardVideoAd(ctx, pid, mRewardVideoAdListener);
                    mPid = pid;
                }
                // loadAd runs on every successful init, whether the ad object is new or reused.
                mRewardVideoAd.loadAd();
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        // 开始展示广告, 展示代码写在此处

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Shows the ad only if an object exists; isloaded is not checked here.
        if (mRewardVideoAd != null){
            mRewardVideoAd.showAd();
        }
    }

    @Override
    public boolean isLoaded() {
        // 广告是否请求成功
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // 清除广告缓存, 防止内存泄漏
        isloaded = false;
        // Destroys the SDK object before dropping the reference to it.
        if (mRewardVideoAd != null){
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
        }
        mPid = null;
    }

    @Override
    public void requestTimeOut() {
        // 广告请求超时
        log(" requestTimeOut");
        finish();
    }


    private void log(String msg) {
        // TAG is static and shared, so it is rebuilt from this instance's platId before each log
        // line.
        TAG = adPlatConfig.platId + "------Oppo Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
