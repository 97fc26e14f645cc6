/*
 * Loads and shows an OPPO mobad interstitial for the DAU interstitial base class. startRequestAd
 * resets the state, reads "appid,pid" and checks the context and permissions. It then initialises
 * the SDK on the UI thread and loads an InterstitialAd. The listener sets isloaded when the ad is
 * ready, which is what isLoaded reports, and holds isShow true from show until close. startShowAd
 * does nothing while isShow is true. Unlike the banner and native adapters, a missing permission
 * also sends a failure notice.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.InterstitialAd;
import com.opos.mobad.api.listener.IInterstitialAdListener;

public class OppoInterstitialAdapter extends DAUInterstitialAdapter
{
    /**
     * TAG is static and shared by all instances; log rewrites it with the configured platId.
     */
    private static String TAG = "636------Oppo Inters ";

    // oppo广告类型标示
    public static final int ADPLAT_ID = 636;

    public OppoInterstitialAdapter(Context context, DAUInterstitialConfig interConfig,
            DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener)
    {
        super(context, interConfig, adPlatConfig, adapterListener);
    }

    /**
     * isloaded is true only from onAdReady until a failure or teardown. isShow stops a second
     * showAd from being issued while an ad is on screen.
     */
    private boolean isloaded = false;
    private boolean isShow = false;
    private InterstitialAd mInteractionAd;


    @Override
    public boolean startRequestAd(){
        log("广告开始");
        // Both flags are cleared per request, so a previous ad's state does not carry over to this
        // one.
        isloaded = false;
        isShow = false;
        // For example, "111,222" gives appid "111" and pid "222"; a single value, or "111," after
        // split drops the trailing empty string, returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : "+ ids.length);
        if (ids.length >= 2){

            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) ) {
                return false;
            }
            if(ctx ==null || ((Activity) ctx).isFinishing()){
                return false;
            }
            if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                log("no read phone state permission");
                // This is the only early exit that also notifies failure; the others just return
                // false.
                notifyRequestAdFail("no read phone state permission");
                return false;
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                        @Override
                        public void onSuccess() {

                            // The ad exists only after the SDK init succeeds. The listener field
                            // is read at this moment, so the ad gets whatever
                            // mInteractionAdListener holds then.
                            mInteractionAd = new InterstitialAd((Activity) ctx, pid);
                            mInteractionAd.setAdListener(mInteractionAdListener);
                            mInteractionAd.loadAd();
                        }
                    });
                }
            });

            return true;

        } else {
            return false;
        }


    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null ||((Activity) ctx).isFinishing()){
            return;
        }
        // A show request is ignored while an ad is on screen; onAdClose clears isShow again.
        if(isShow)
        {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // mInteractionAd is null before init succeeds or after teardown, and then nothing
                // is shown. isloaded is not checked here.
                if(mInteractionAd!=null){
                    mInteractionAd.showAd();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isloaded ： "+isloaded);
        return isloaded;
    }

    IInterstitialAdListener mInteractionAdListener = new IInterstitialAdListener() {
        @Override
        public void onAdReady() {
            if(isTimeOut || ctx == null ||((Activity) ctx).isFinishing()){
                return;
            }
            log(" 请求成功 ");
            // isloaded is set before notifying, so a caller that checks isLoaded() in response to
            // the success already sees true.
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdShow() {
            log(" 展示广告");
            // Show, click and close events are not filtered by isTimeOut or the Activity state,
            // unlike ready and failure events.
            isShow = true;
            notifyShowAd();
        }

        @Override
        public void onAdFailed(int i, String str) {
            // Load results that arrive after a timeout or while the Activity is finishing are
            // ignored, so the base class gets no late outcome.
            if(isTimeOut || ctx == null ||((Activity) ctx).isFinishing()){
                return;
            }
            str = "code ： "+i +" paramString : " +str;
            log(" 请求失败 msg : "+ str);
            isloaded = false;
            notifyRequestAdFail(str);
        }

        @Override
        public void onAdFailed(String str) {
            // The single-argument failure is only logged and does not change isloaded.
            log("onAdFailed 老接口");
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdClose() {
            log(" 关闭广告 ");
            // Clearing isShow lets startShowAd show an ad again.
            isShow = false;
            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {

        // isLoaded reports false as soon as teardown starts.
        isloaded = false;
        if (mInteractionAdListener != null) {
            mInteractionAdListener = null;
        }
        if(mInteractionAd!=null){
            // The listener is detached before destroyAd, so the destroyed ad sends no events back
            // to this adapter.
            mInteractionAd.setAdListener(null);
            mInteractionAd.destroyAd();
            mInteractionAd=null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is left to the base class finish().
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Oppo Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
