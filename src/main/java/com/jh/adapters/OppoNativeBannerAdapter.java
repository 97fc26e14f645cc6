/*
 * Shows a banner built by hand from an SDK native ad. startRequestAd checks ids, OppoSdkManager's
 * banner timing and permissions, and captures the Volley queue, the screen density and a fresh
 * bannerRootView. On the UI thread it then initializes the SDK and loads a NativeAd bound to
 * mNativeBannerAdListener. The listener keeps only the first ad in mNativeData and requires it to
 * be valid, with an image or icon URL and a title or description. It then downloads that picture
 * with Volley. Only when a bitmap arrives does it report success and call initBannerView, which
 * lays out the picture, text and ad label, adds the root through addAdView and reports the
 * impression to the SDK. Clicks on the layout go to both the SDK ad and notifyClickAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.NativeAd;
import com.opos.mobad.api.listener.INativeAdListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.NativeAdError;
import com.pdragon.common.UserApp;

import java.util.List;

public class OppoNativeBannerAdapter extends DAUBannerAdapter {


	public final static int ADPLAT_ID = 637;
	/**
	 * Static, so the prefix that log() rebuilds from adPlatConfig.platId is shared by every
	 * instance of this class.
	 */
	private static String TAG = ADPLAT_ID + "------Oppo Native Banner ";
	
	private NativeAd mNativeAd;
	/**
	 * Recreated on every successful start of a request, and cleared in onFinishClearCache.
	 */
	private RelativeLayout bannerRootView = null;
	/**
	 * Set by onAdSuccess and read later by initBannerView and the click handler.
	 */
	private INativeAdData mNativeData;
    private VolleySingleton singleton;
    /**
     * Filled in startRequestAd and used by initBannerView to size rows, so the request must start
     * before any layout is built.
     */
    private float density = 0;

	public OppoNativeBannerAdapter(ViewGroup viewGroup, Context context,
			DAUBannerConfig config, DAUAdPlatDistribConfig adPlatDistribConfig,
			DAUBannerCoreListener listener) {
		super(viewGroup, context, config, adPlatDistribConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    if(!OppoSdkManager.getInstance().canShowBanner(System.currentTimeMillis())) {
                        return false;
                    }
                    if(!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                        log("no read phone state permission");
                        return false;
                    }
                    // The queue and density are captured here because the listener enqueues the
                    // image request on singleton and the layout uses density.
                    singleton = VolleySingleton.getInstance(UserApp.curApp());
                    DisplayMetrics dm = new DisplayMetrics();
                    ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                    density = dm.density;
                    bannerRootView = new RelativeLayout(ctx);
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // SDK init and NativeAd creation run on the UI thread, and loadAd runs
                            // only after init succeeds.
                            OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                                @Override
                                public void onSuccess() {
                                    mNativeAd = new NativeAd(ctx, pid,
                                            mNativeBannerAdListener);
                                    mNativeAd.loadAd();
                                }
                            });
                        }});
                        // true only means the request was scheduled, not that an ad was loaded.
                        return true;
                    }
                }
		}
		return false;
	}
	
        /**
	 * 初始化广告为图片和文字的相对布局，广告是图片和文本描述的结合体。
	 */
	private void initBannerView(Bitmap bitmap) {
		// Builds nothing without ad data or a live activity, so the banner is not added and no
		// impression is reported.
		if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		
		// The banner is 50dp tall: 100 * density / 2, rounded. At density 3.0 this is 150.5, which
		// truncates to 150 px.
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				(int) (100 * density / 2 + 0.5f));

		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (bannerRootView != null) {
			bannerRootView.setLayoutParams(rParams);
		}

		RelativeLayout rl = new RelativeLayout(ctx);
		rl.setBackgroundColor(Color.WHITE);
		// The whole white panel is the click target, and it forwards the tap view to the SDK
		// before notifying the base.
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mNativeData != null) {
                    mNativeData.onAdClick(v);
                    notifyClickAd();
                }
			}
		});
		if (bannerRootView != null) {
			bannerRootView.addView(rl, rParams);
		}
		/** 图片的处理 */
		ImageView iv = new ImageView(ctx);
		// Gives the image a fixed id so the text views can be placed to its right with RIGHT_OF.
		iv.setId(1);
		iv.setScaleType(ScaleType.FIT_XY);
		rl.addView(iv);
		if (bitmap != null) {
			// Without a bitmap the ImageView keeps the default layout parameters from addView and
			// stays empty.
			LayoutParams lParams = getPictureParams(ctx, bitmap);
			lParams.setMargins(12, 0, 0, 0);
			iv.setImageBitmap(bitmap);
			iv.setLayoutParams(lParams);
		}
		/** 剩下部分文本的处理 */
		String title = "";
		String desc = "";
		if (mNativeData != null) {
			title = mNativeData.getTitle();
			desc = mNativeData.getDesc();
		}
		// Title and description each take one 25dp row, pinned to the top and bottom of the 50dp
		// panel. At density 3.0 that is 75 px each, and any missing text leaves its row empty.
		if (title != null && !title.isEmpty()) {
			TextView tv = new TextView(ctx);
			tv.setText(title);
			tv.setTextSize(15);
			tv.setSingleLine();
			tv.setEllipsize(TruncateAt.END);
			tv.setTextColor(Color.BLACK);
			tv.getPaint().setFakeBoldText(true);
			LayoutParams lParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (50 * density / 2 + 0.5f));
			lParams.addRule(RelativeLayout.RIGHT_OF, iv.getId());
			lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			tv.setLayoutParams(lParams);
			lParams.setMargins(12, 0, 0, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			rl.addView(tv);
		}

		if (desc != null && !desc.isEmpty()) {
			TextView tv1 = new TextView(ctx);
			tv1.setText(desc);
			tv1.setTextSize(10);
			tv1.setTextColor(Color.BLACK);
			tv1.setSingleLine();
			tv1.setEllipsize(TruncateAt.END);
			LayoutParams lParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (50 * density / 2 + 0.5f));
			lParams.addRule(RelativeLayout.RIGHT_OF, iv.getId());
			lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lParams.setMargins(12, 0, 0, 0);
			tv1.setLayoutParams(lParams);
			tv1.setGravity(Gravity.CENTER_VERTICAL);
			rl.addView(tv1);
		}
		/** 添加广告标志 */
		TextView tv2 = new TextView(ctx);
		// Small translucent dark label with grey text, anchored to the bottom-right corner of the
		// panel.
		tv2.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tv2.setTextColor(Color.rgb(180, 180, 180));
		tv2.setTextSize(9);
		tv2.setText("广告");
		LayoutParams lParams1 = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rl.addView(tv2, lParams1);
		/** 添加父布局 */
        addAdView(bannerRootView);
        
		/** 广告展示回调 */
		if (mNativeData != null) {
			// The impression is reported on the root view right after it is handed to addAdView.
			mNativeData.onAdShow(bannerRootView);
		}
	}
	
    /**
     * Scales the bitmap to the screen width, but caps its height at the 50dp banner height. For a
     * 1080 px wide screen, a 640x100 image and density 3.0: xzoom = 1.6875, giving a height of
     * 168.75, which is over 150. xzoom then becomes 150.5 / 100 = 1.505, so the result is 963x150.
     */
    private LayoutParams getPictureParams(Context context, Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float WinW = dm.widthPixels;
		int imgW = bitmap.getWidth();
		int imgH = bitmap.getHeight();
		float xzoom = WinW / imgW;
		if (xzoom * imgH > (int) (100 * dm.density / 2 + 0.5f)) {
			xzoom = (100 * dm.density / 2 + 0.5f) / imgH;
		}

		LayoutParams params = new LayoutParams((int) (imgW * xzoom),
				(int) (imgH * xzoom));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		return params;
	}


	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onFinishClearCache() {
		if (bannerRootView != null) {
			bannerRootView.removeAllViews();
		}
		if(mNativeBannerAdListener != null) {
			mNativeBannerAdListener = null;
		}
		if(mNativeAd != null) {
			mNativeAd.destroyAd();
		}
	}
	
	@Override
	public void requestTimeOut() {
		// Calls the base finish(), and callbacks then see isTimeOut and stop reporting.
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		TAG = adPlatConfig.platId + "------Oppo Native Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}
    INativeAdListener mNativeBannerAdListener = new INativeAdListener() {
        @Override
        public void onAdSuccess(List<INativeAdData> refs) {
            // Late results after a timeout or a finished activity are ignored without
            // notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            DAULogger.LogDByDebug(TAG + " 请求成功 " + " ");
            if (refs != null && refs.size() != 0) {
                DAULogger.LogDByDebug(TAG + " request success" + " refs.size() : " + refs.size());
                // Only the first returned ad is used; if it is no longer valid a failure is
                // reported.
                mNativeData = refs.get(0);
                if(!mNativeData.isAdValid()) {
                    notifyRequestAdFail(TAG + " ad is not valid");
                    return;
                }
                // Only the first image file's URL is taken, and imgurl stays null when the list is
                // missing, empty or starts with null.
                List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
                String imgurl = null;
                if (imgFiles != null && imgFiles.size() > 0) {
                    INativeAdFile imgFile = imgFiles.get(0);
                    if (imgFile != null) {
                        imgurl = imgFile.getUrl();
                    }
                }
                
                log(" 请求成功 " + " imgurl : " + imgurl);
                String iconurl = null;
                List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
                if (iconFiles != null && iconFiles.size() > 0) {
                    INativeAdFile iconFile = iconFiles.get(0);
                    if (iconFile != null) {
                        iconurl = iconFile.getUrl();
                    }
                }
                
                log(" 请求成功 " + " iconurl : " + iconurl);
                // Image URL wins over icon URL. With neither present the request fails here before
                // any download.
                String imgUrl = imgurl != null ? imgurl : iconurl;
                if(imgUrl == null || imgUrl.isEmpty()) {
                    log(" url 为空");
                    notifyRequestAdFail(TAG + " request failed");
                    return;
                }
                String title = mNativeData.getTitle();
                String desc = mNativeData.getDesc();
                DAULogger.LogDByDebug(TAG + " request success" + " title : " + title);
                DAULogger.LogDByDebug(TAG + " request success" + " desc : " + desc);
                // Fails only when both texts are absent. A null title with the description "x"
                // still passes and renders only the bottom row.
                if((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
                    DAULogger.LogDByDebug(TAG + " 文本为空，没法渲染");
                    notifyRequestAdFail(TAG + " 文本为空，没法渲染");
                    return;
                }
                if(imgUrl != null && !imgUrl.isEmpty()) {
                    DAULogger.LogDByDebug(TAG + " 开始请求网络图片");
                    // In Volley, a max width and height of 0 mean the decoded bitmap is not scaled
                    // down. RGB_565 decodes without an alpha channel.
                    ImageRequest imagerRequest = new ImageRequest(imgUrl, new Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if(!(isTimeOut || ctx == null || ((Activity) ctx).isFinishing())) {
                                if(bitmap != null) {
                                    DAULogger.LogDByDebug(TAG + " 网络图片请求成功");
                                    // Success is reported only after the picture is downloaded,
                                    // just before the views are built from it.
                                    notifyRequestAdSuccess();
                                    initBannerView(bitmap);
                                } else {
                                    DAULogger.LogDByDebug(TAG + " Icon请求失败");
                                    notifyRequestAdFail(TAG + " request failed");
                                }
                            }
                        }}
                        , 0, 0, ScaleType.FIT_XY, Bitmap.Config.RGB_565, new ErrorListener(){
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Download errors after a timeout or a finished activity are
                                // dropped, like the other callbacks.
                                if(!(isTimeOut || ctx == null || ((Activity) ctx).isFinishing())) {
                                    DAULogger.LogDByDebug(TAG + " 网络图片请求失败");
                                    notifyRequestAdFail(TAG + " 网络图片请求失败");
                                }
                            }});
                    // The request runs on the shared Volley queue from startRequestAd, so
                    // singleton must already be set.
                    singleton.addToRequestQueue(imagerRequest);
                }
            } else {
                DAULogger.LogDByDebug(TAG + " request failed");
                notifyRequestAdFail(TAG + " request failed");
            }
        }
        
        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " code : "
                    + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            DAULogger.LogDByDebug(TAG + msg);
            notifyRequestAdFail(msg);
        }
        
        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {
            // Only the timeout flag is checked, so an error is reported even when the activity is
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
