/*
 * Requests native ads through the com.opos.mobad SDK and hands each returned ad to the
 * DAUNativeAdapter base as a DAUNativeAdsInfo whose content is a map of text and image URLs.
 * startRequestAd reads an app id and a placement id from adPlatConfig.adIdVals and checks the
 * activity and OppoSdkManager permissions. It then, on the UI thread, initializes the SDK and
 * loads a NativeAd bound to mNativeAdListener. That listener turns the SDK's answer into
 * notifyRequestAdSuccess or notifyRequestAdFail, dropping results that arrive after requestTimeOut
 * has set isTimeOut. Show and click events from the host flow back through each DAUNativeAdsInfo
 * to the matching SDK ad object.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.NativeAd;
import com.opos.mobad.api.listener.INativeAdListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OppoNativeAdapter extends DAUNativeAdapter {


	public final static int ADPLAT_ID = 636;
	/**
	 * Static, so the prefix that log() rebuilds from adPlatConfig.platId is shared by every
	 * instance of this class.
	 */
	private static String TAG = ADPLAT_ID + "------Oppo Native ";
	
	/**
	 * Stays null until the SDK init callback in startRequestAd succeeds.
	 */
	private NativeAd mNativeAd;

	public OppoNativeAdapter(Context context, DAUNativeConfig config,
			DAUAdPlatDistribConfig adPlatDistribConfig,
			DAUNativeCoreListener listener) {
		super(context, config, adPlatDistribConfig, listener);
	}


	// 请求广告
	@Override
	public boolean startRequestAd(int index) {
		log("广告开始");
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length >= 2) {
			String appid = ids[0];
			String pid = ids[1];
            log(" appid : " + appid);
            log(" pid : " + pid);
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // ctx is cast to Activity here and in the listener, so this adapter needs an
                // Activity context.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    if(!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                        log("no read phone state permission");
                        return false;
                    }
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                                @Override
                                public void onSuccess() {
                                    mNativeAd = new NativeAd(ctx, pid,
                                            mNativeAdListener);
                                    mNativeAd.loadAd();
                                }
                            });
                        }});
                    return true;
                }
            }
		}
		return false;
	}
	
	@Override
	public void onFinishClearCache() {
		if(mNativeAdListener != null) {
			mNativeAdListener = null;
		}
	}

	
	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
	
	private void log(String msg) {
		// Rebuilds the prefix on each call so log lines carry the configured platId instead of
		// ADPLAT_ID.
		TAG = adPlatConfig.platId + "------Oppo Native ";
		DAULogger.LogDByDebug(TAG + msg);
	}
    private INativeAdListener mNativeAdListener = new INativeAdListener() {
        @Override
        public void onAdSuccess(List<INativeAdData> refs) {
            // Late results after a timeout, or results arriving when the activity is gone, are
            // ignored without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null or empty list is reported as a failure, not as a success with no ads.
            if (refs != null && refs.size() != 0) {
                log(" 请求成功 " + " refs.size() : " + refs.size());
                
                List<DAUNativeAdsInfo> nativeAdsInfos = new ArrayList<DAUNativeAdsInfo>();
                for (final INativeAdData ref : refs) {
                    // Each wrapper keeps its own SDK ad in ref, so host show and click events
                    // notify the base first and then report to that exact ad.
                    DAUNativeAdsInfo adsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                       @Override
                       public void onShowNativeAd(View view) {
                           log(" onShowNativeAd : ");
                           notifyShowAd();
                           ref.onAdShow(view);
                       }
                                  
                       @Override
                       public void onClickNativeAd(View view) {
                           log(" onClickNativeAd : ");
                           notifyClickAd();
                           ref.onAdClick(view);
                       }
                       
                       @Override
                       public void onRemoveNativeAd(View view) {
                           
                       }
                   });

                    // Only the first image file's URL is used, and imgurl stays null when the list
                    // is missing, empty or starts with null.
                    List<INativeAdFile> imgFiles = ref.getImgFiles();
                    String imgurl = null;
                    if (imgFiles != null && imgFiles.size() > 0) {
                        INativeAdFile imgFile = imgFiles.get(0);
                        if (imgFile != null) {
                            imgurl = imgFile.getUrl();
                        }
                    }
                    log(" 请求成功 " + " imgurl : " + imgurl);
                    String iconurl = null;
                    List<INativeAdFile> iconFiles = ref.getIconFiles();
                    if (iconFiles != null && iconFiles.size() > 0) {
                        INativeAdFile iconFile = iconFiles.get(0);
                        if (iconFile != null) {
                            iconurl = iconFile.getUrl();
                        }
                    }
                    log(" 请求成功 " + " iconurl : " + iconurl);
                    HashMap<String, Object> contentsMap = new HashMap<String, Object>();
                    contentsMap.put("ration_name", "Oppo");
                    contentsMap.put("title", ref.getTitle());
                    contentsMap.put("sub_title", ref.getDesc());
                    contentsMap.put("click_url", "");
                    contentsMap.put("click_type", "10");
                    contentsMap.put("rating", "");
                    // Falls back to the icon URL: with no image files and icon "a.png", both
                    // img_url and icon_url become "a.png".
                    contentsMap.put("img_url", imgurl != null ? imgurl : iconurl);
                    contentsMap.put("icon_url", iconurl);
                    contentsMap.put("company", "Oppo");
                    adsInfo.setContent(contentsMap);
                    nativeAdsInfos.add(adsInfo);
                }
                // All ads from one response are delivered together in a single success
                // notification.
                notifyRequestAdSuccess(nativeAdsInfos);
            } else {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
            }
        }
        
        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            // Unlike onAdError, this path also checks that the activity is still alive before
            // reporting.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " code : "
                    + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            log(msg);
            notifyRequestAdFail(msg);
        }
        
        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {
            // Only the timeout flag is checked, so an error is reported even when ctx is
            // finishing.
            if (isTimeOut) {
                return;
            }
            String msg = " code : "
                    + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            log(" 请求失败" + " msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };
}
