/*
 * Loads a banner from the OPPO mobad SDK and reports its lifecycle to the DAU banner base class.
 * startRequestAd reads "appid,pid" from the config and checks the context, the OppoSdkManager
 * banner time gate and permissions. It then initialises the SDK on the UI thread and loads a
 * BannerAd, whose listener forwards ready, failure, click and close events to the notify methods.
 * mBannerFinish tells a user close apart from a failure or a teardown, and only a user close
 * records a close time with OppoSdkManager.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.BannerAd;
import com.opos.mobad.api.listener.IBannerAdListener;

public class OppoBannerAdapter extends DAUBannerAdapter
{
    /**
     * TAG is static, so every instance shares it; log rebuilds it on each call.
     */
    private static String TAG = "636------Oppo Banner ";

    // oppo广告类型标示
    public static final int ADPLAT_ID = 636;
    private BannerAd mBannerAd;

    public OppoBannerAdapter(ViewGroup viewGroup, Context context,
            DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adapterListener)
    {
        super(viewGroup, context, bannerConfig, adPlatConfig, adapterListener);
    }

    /**
     * Reset to false by each request and set true by a failure or by teardown, so that a close
     * after either one records no close time.
     */
    private boolean mBannerFinish = false;
    IBannerAdListener mBannerAdListener = new IBannerAdListener() {
        @Override
        public void onAdClose() {
            log(" 关闭广告 ");
            notifyCloseAd();
            if (!mBannerFinish) {
                OppoSdkManager.getInstance().setBannerCloseTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdFailed(String str) {
            // The single-argument failure is only logged; failures reach the base class through
            // the two-argument variant.
            log("onAdFailed 老接口");
        }

        @Override
        public void onAdFailed(int i, String str) {
            // Callbacks after a timeout or once the Activity is finishing are ignored. ctx is cast
            // to Activity, so a non-Activity context would throw here.
            if(isTimeOut || ctx == null ||((Activity) ctx).isFinishing()){
                return;
            }
            str = "code ： "+i +" paramString : " +str;
            log(" 请求失败 msg : " + str);
            mBannerFinish = true;
            notifyRequestAdFail(str);
        }

        @Override
        public void onAdReady() {

            if(isTimeOut || ctx == null ||((Activity) ctx).isFinishing()){
                return;
            }
            log(" 请求成功 ");
            // Success is reported before the SDK view is added to the container, with the close
            // button hidden first.
            notifyRequestAdSuccess();
            hideCloseBtn();
            addAdView(mBannerAd.getAdView());
        }

        @Override
        public void onAdShow() {
            log(" 展示广告 ");
        }


    };
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // For example, "111,222" gives appid "111" and pid "222", and extra fields are ignored.
        // "111" alone, or "111," (split drops trailing empty strings), gives one element and
        // returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        mBannerFinish = false;
        if (ids.length >= 2) {
            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            if(ctx ==null || ((Activity) ctx).isFinishing()){
                return false;
            }
            //检测时间
            long currentTime = System.currentTimeMillis();
            // The request is refused with false and no failure notice while OppoSdkManager's time
            // gate does not allow a banner.
            if(!OppoSdkManager.getInstance().canShowBanner(currentTime)){
                return false;
            }
            if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                log("no read phone state permission");
                return false;
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                        @Override
                        public void onSuccess() {
                            // The ad is created only in the init success callback; if init never
                            // succeeds, no listener event reaches this adapter.
                            mBannerAd = new BannerAd((Activity) ctx, pid);
                            mBannerAd.setAdListener(mBannerAdListener);
                            mBannerAd.loadAd();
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
    public void onFinishClearCache() {
        // Marked finished first, so a close reported during or after teardown does not record a
        // close time.
        mBannerFinish = true;
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        if(mBannerAd!=null){
            // The listener is detached before destroyAd, so the destroyed ad sends no further
            // events to this adapter.
            mBannerAd.setAdListener(null);
            mBannerAd.destroyAd();
            mBannerAd = null;
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is left to the base class finish(); the isTimeOut checks in the
        // listener drop any late SDK events.
        finish();
    }

    private void log(String msg) {
        // Rebuilt from the configured platId, so log lines carry that id rather than the 636 in
        // the initial value.
        TAG = adPlatConfig.platId + "------Oppo Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
