/*
 * Fetches one native ad from the com.opos.mobad SDK and renders it as a 50dp banner, reporting
 * each outcome to the base DAUBannerAdapter. startRequestAd checks the ids, the Activity, the show
 * interval and permissions, then initializes the SDK on the UI thread and starts the load; its
 * return value says only whether a request was started. mNativeAdListener receives the ad,
 * downloads its picture with Volley, and only after a bitmap arrives reports success and calls
 * initBannerView. mNativeData and singleton are set in those steps and read by later callbacks, so
 * the order is startRequestAd, then onAdSuccess, then the image response. Each async callback
 * first checks isTimeOut and the Activity state, so a request that timed out or whose screen is
 * closing reports nothing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.NativeAdvanceAd;
import com.opos.mobad.api.listener.INativeAdvanceInteractListener;
import com.opos.mobad.api.listener.INativeAdvanceLoadListener;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.INativeAdvanceData;
import com.opos.mobad.api.params.NativeAdvanceContainer;
import com.pdragon.common.UserApp;
import com.pdragon.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OppoNative2BannerAdapter extends DAUBannerAdapter {

    public final static int ADPLAT_ID = 695;
    /**
     * Overwritten in startRequestAd with the configured platId, so log lines from a request carry
     * that id rather than ADPLAT_ID.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native2 Banner ";

    private NativeAdvanceContainer bannerRootView = null;

    /**
     * The ad being shown; set in onAdSuccess and read later by initBannerView to get its text and
     * bind clicks.
     */
    private INativeAdvanceData mNativeData;

    /**
     * Assigned in startRequestAd before the load starts, because the image request queued from
     * onAdSuccess uses it.
     */
    private VolleySingleton singleton;

    public OppoNative2BannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config,
            DAUAdPlatDistribConfig adPlatDistribConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------Oppo Native2 Banner ";
        log("广告开始");
        // adIdVals is expected as "appid,pid"; for "a,b" appid is "a" and pid is "b", and any
        // further entries are ignored.
        String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);

        if (ids != null && ids.length >= 2) {

            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            // The ctx casts here and in the callbacks assume ctx is an Activity; any other Context
            // throws ClassCastException.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            if (!OppoSdkManager.getInstance().canShowBanner(System.currentTimeMillis())) {
                return false;
            }

            if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                log("no read phone state permission");
                return false;
            }

            // Returning true below only means the request was started; success or failure arrives
            // later through mNativeAdListener.
            singleton = VolleySingleton.getInstance(UserApp.curApp());
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The ad object is created only inside the SDK init success callback, so
                    // loading never starts before initialization finishes.
                    OppoSdkManager.getInstance().init(ctx, appid,
                            new OppoSdkManager.initSdkCallback() {
                                @Override
                                public void onSuccess() {
                                    NativeAdvanceAd nativeAd = new NativeAdvanceAd(ctx, pid,
                                            mNativeAdListener);
                                    nativeAd.loadAd();
                                }
                            });
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared load callback for every NativeAdvanceAd this adapter creates; it turns SDK results
     * into notifyRequestAdSuccess or notifyRequestAdFail calls.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {

        public void onAdSuccess(List<INativeAdvanceData> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            DAULogger.LogDByDebug(TAG + " 请求成功  ");

            if (refs == null || refs.size() == 0) {
                DAULogger.LogDByDebug(TAG + " request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            DAULogger.LogDByDebug(TAG + " request success refs.size() : " + refs.size());

            // banner 一次只获取一个数据
            mNativeData = refs.get(0);

            // An invalid ad is reported as a failure.
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " ad is not valid");
                return;
            }

            // The ad's first image is preferred and its first icon is the fallback: with no image
            // files but one icon, url becomes the icon's URL.
            String imgUrl = null;
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile imgFile = imgFiles.get(0);
                if (imgFile != null) {
                    imgUrl = imgFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgUrl);


            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            String iconUrl = null;
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iconFile = iconFiles.get(0);
                if (iconFile != null) {
                    iconUrl = iconFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconUrl);

            final String url = imgUrl == null ? iconUrl : imgUrl;
            if (url == null || url.isEmpty()) {
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            String title = mNativeData.getTitle();
            String desc = mNativeData.getDesc();

            DAULogger.LogDByDebug(TAG + " request success title : " + title);
            DAULogger.LogDByDebug(TAG + " request success desc : " + desc);

            // The banner needs at least one line of text; an ad with only a picture is reported as
            // a failure here.
            if ((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
                DAULogger.LogDByDebug(TAG + " 文本为空，没法渲染");
                notifyRequestAdFail(TAG + " 文本为空，没法渲染");
                return;
            }

            if (url == null || url.isEmpty()) {
                return;
            }

            DAULogger.LogDByDebug(TAG + " 开始请求网络图片");
            // maxWidth and maxHeight of 0 make Volley decode the picture at full size, and RGB_565
            // uses two bytes per pixel instead of four.
            ImageRequest imgRequest = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if (bitmap != null) {
                                // Success is reported before the view is built, and only once a
                                // bitmap is in hand, so an ad whose picture fails to download
                                // counts as a failure.
                                notifyRequestAdSuccess();
                                initBannerView(bitmap);
                            } else {
                                DAULogger.LogDByDebug(TAG + " 网络图片请求失败");
                                notifyRequestAdFail(TAG + " request failed");
                            }
                        }
                    },
                    0,
                    0,
                    ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug(TAG + " 网络图片请求失败");
                            notifyRequestAdFail(TAG + " 网络图片请求失败");
                        }
                    });
            singleton.addToRequestQueue(imgRequest);
        }

        // SDK load errors are passed on with their code and message joined into one string, e.g. "
        // code : 5 error : msg".
        public void onAdFailed(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errStr = " code : " + i + " error : " + s;
            log(" 请求失败 msg : " + errStr);
            notifyRequestAdFail(errStr);
        }
    };

    /**
     * Builds a RelativeLayout with the picture at the left, title and description to its right,
     * and an ad label in the bottom-right corner. It wraps that in a NativeAdvanceContainer 50dp
     * tall, adds it to the banner and binds the ad to it for click tracking.
     */
    private void initBannerView(Bitmap imgBitmap) {
        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        RelativeLayout adParent = new RelativeLayout(ctx);
        adParent.setBackgroundColor(Color.WHITE);
        // 创建一个图片控件
        ImageView mAdView = new ImageView(ctx);
        // The id lets the title and description rules below place those views RIGHT_OF the
        // picture; without it those rules would have no anchor.
        mAdView.setId(1);
        mAdView.setScaleType(ImageView.ScaleType.FIT_XY);
        adParent.addView(mAdView);

        // 设置图片及其适应banner高度的布局
        if (imgBitmap != null) {
            RelativeLayout.LayoutParams lp = getPictureParams(ctx, imgBitmap);
            // Margins set through setMargins here and below are raw pixels, not dp, so their
            // visual size changes with screen density.
            lp.setMargins(12, 0, 0, 0);
            mAdView.setImageBitmap(imgBitmap);
            mAdView.setLayoutParams(lp);
        }

        String title = "";
        String desc = "";

        if (null != mNativeData) {
            title = mNativeData.getTitle();
            desc = mNativeData.getDesc();
        }

        // 处理标题描述
        // 标题
        if (title != null && !title.isEmpty()) {
            TextView mTitleTv = new TextView(ctx);
            mTitleTv.setText(title);
            mTitleTv.setTextSize(15);
            mTitleTv.setSingleLine();
            mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
            mTitleTv.setTextColor(Color.BLACK);
            mTitleTv.getPaint().setFakeBoldText(true);
            // Title and description are each 25dp tall and pinned to the top and bottom of the
            // parent, so together they fill the 50dp banner height.
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 25));
            titleLp.addRule(RelativeLayout.RIGHT_OF, mAdView.getId());
            titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mTitleTv.setLayoutParams(titleLp);
            // titleLp is the same object already passed to setLayoutParams, so this margin still
            // takes effect at the next layout pass.
            titleLp.setMargins(12, 0, 0, 0);
            mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
            adParent.addView(mTitleTv);
        }

        // 描述
        if (desc != null && !desc.isEmpty()) {
            TextView mDescTv = new TextView(ctx);
            mDescTv.setText(desc);
            mDescTv.setTextSize(10);
            mDescTv.setTextColor(Color.BLACK);
            mDescTv.setSingleLine();
            mDescTv.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 25));
            descLp.addRule(RelativeLayout.RIGHT_OF, mAdView.getId());
            descLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            descLp.setMargins(12, 0, 0, 0);
            mDescTv.setLayoutParams(descLp);
            mDescTv.setGravity(Gravity.CENTER_VERTICAL);

            adParent.addView(mDescTv);
        }

        // 右下角的“广告”标识
        TextView mAdIconTv = new TextView(ctx);
        mAdIconTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        mAdIconTv.setTextColor(Color.rgb(180, 180, 180));
        mAdIconTv.setTextSize(9);
        mAdIconTv.setText("广告");
        RelativeLayout.LayoutParams adIconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adParent.addView(mAdIconTv, adIconParams);

        bannerRootView = new NativeAdvanceContainer(ctx);
        FrameLayout.LayoutParams root_params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, 50));
        // The inner layout is added to the SDK's container rather than directly to the banner, so
        // bindToView below can track it.
        bannerRootView.addView(adParent, root_params);

        // The view is attached before the SDK listener and binding are set; onShow and onClick are
        // only logged or reported once bindToView has run.
        addAdView(bannerRootView);

        // 广告展示/点击的监听，点击时上报
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");
                // Each SDK click is reported to the mediation layer; show and error events are
                // only logged.
                notifyClickAd();
            }

            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");
            }

            @Override
            public void onError(int i, String s) {
                log(" setInteractListener  onError i : " + i + " s : " + s);
            }
        });

        // The container is the only click view, so a tap anywhere on the banner counts as an ad
        // click.
        final List<View> clickViews = new ArrayList<View>();
        clickViews.add(bannerRootView);
        mNativeData.bindToView(ctx, bannerRootView, clickViews);
    }

    /**
     * 获取适应banner的控件params
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap imgBitmap) {
        RelativeLayout.LayoutParams lp;
        int image_width = imgBitmap.getWidth();
        int image_height = imgBitmap.getHeight();

        log(" image_width : " + image_width);
        log(" image_height : " + image_height);

        // 50dp converted to pixels; the added 0.5 rounds to the nearest pixel when the height is
        // cast to int below.
        float bannerLayoutHeight = 50 * context.getResources().getDisplayMetrics().density + 0.5f;
        float scale = bannerLayoutHeight / image_height;
        log(" scale : " + scale);

        int fixed_width = ((int) (image_width * scale));
        int fixed_height = ((int) (image_height * scale));

        log(" image_width : " + fixed_width);
        log(" image_height : " + fixed_height);

        lp = new RelativeLayout.LayoutParams(fixed_width, fixed_height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return lp;
    }

    @Override
    public void onFinishClearCache() {
        // Only the child views are removed; bannerRootView keeps its reference to the emptied
        // container.
        if (bannerRootView != null) {
            bannerRootView.removeAllViews();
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
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
