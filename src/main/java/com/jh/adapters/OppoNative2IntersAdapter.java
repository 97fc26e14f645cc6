/*
 * Loads one native ad through the ad SDK, downloads its picture (or its icon when there is no
 * picture) with Volley, and builds a full-screen interstitial-style overlay around it.
 * startRequestAd splits the configured ids, initialises the SDK on the UI thread and starts a load
 * whose result reaches mNativeAdListener. That listener queues the image request, and its success
 * callback runs initView, sets isRquestSuccess and reports success. startShowAd attaches the
 * prebuilt overlay only while that flag is set, while closeAd and onFinishClearCache detach it.
 * The load and image callbacks drop their results once isTimeOut is set or the activity is
 * finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.NativeAdvanceAd;
import com.opos.mobad.api.listener.INativeAdvanceInteractListener;
import com.opos.mobad.api.listener.INativeAdvanceLoadListener;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.INativeAdvanceData;
import com.opos.mobad.api.params.NativeAdvanceContainer;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.game.R;

import java.util.ArrayList;
import java.util.List;

/**
 * oppo 插屏广告
 */
public class OppoNative2IntersAdapter extends DAUInterstitialAdapter {
    /**
     * Prefixes every log line. startRequestAd rewrites it from adPlatConfig.platId, and being
     * static it is shared by all instances, so the most recent request sets the prefix.
     */
    private static String TAG = "695------Oppo Native2 Inters ";
    //平台ID
    public static final int ADPLAT_ID = 695;

    /**
     * First item of the last successful load; initView reads its title and description and binds
     * the SDK interaction to it.
     */
    private INativeAdvanceData mNativeData;
    /**
     * Dimmed full-screen root built by initView; it stays null until an image has loaded, which is
     * why startShowAd returns early on null.
     */
    private RelativeLayout intersRootView = null;
    private ImageView picView = null;
    /**
     * Set true only after the image arrived and the views were built. isLoaded returns it,
     * startShowAd requires it, and onAdFailed ignores failures while it is true; a new request,
     * closeAd and onFinishClearCache reset it.
     */
    private boolean isRquestSuccess = false;

    private RelativeLayout imageLayout;
    /**
     * Assigned in startRequestAd before the SDK load is started, so it is ready when onAdSuccess
     * queues the image request.
     */
    private VolleySingleton singleton;
    /**
     * Receives the SDK load result; each callback rechecks the timeout and activity state because
     * it may arrive after the request timed out or the activity began finishing.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 请求成功  ");
                if (list != null && list.size() != 0) {
                    log(" request success");
                    // Only the first returned ad is used; any further items are ignored.
                    mNativeData = list.get(0);
                    // An invalid first item is reported as a failure.
                    if (!mNativeData.isAdValid()) {
                        notifyRequestAdFail(TAG + " ad is not valid");
                        return;
                    }
                    String imgurl = null;
                    List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
                    if (imgFiles != null && imgFiles.size() > 0) {
                        INativeAdFile iNativeAdFile = imgFiles.get(0);
                        if (iNativeAdFile != null) {
                            imgurl = iNativeAdFile.getUrl();
                        }
                    }
                    log(" 请求成功  imgurl : " + imgurl);

                    String iconurl = null;
                    List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
                    if (iconFiles != null && iconFiles.size() > 0) {
                        INativeAdFile iNativeAdFile = iconFiles.get(0);
                        if (iNativeAdFile != null) {
                            iconurl = iNativeAdFile.getUrl();
                        }
                    }
                    log(" 请求成功  iconurl : " + iconurl);

                    // The picture url wins over the icon url; with no picture file, the icon is
                    // downloaded and shown in the picture slot.
                    String url = imgurl != null ? imgurl : iconurl;
                    if (url == null || url.isEmpty()) {
                        log(" url 为空");
                        notifyRequestAdFail(TAG + " request failed");
                        return;
                    }
                    log(" 开始请求网络图片");
                    // Zero maximum width and height tell Volley not to downscale the decoded
                    // bitmap; RGB_565 uses two bytes per pixel and has no alpha channel.
                    ImageRequest imageRequest = new ImageRequest(url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                                        initView(bitmap);
                                        // The views are built before the flag is set and success
                                        // is reported, so a caller that shows right after the
                                        // success notice finds intersRootView ready.
                                        isRquestSuccess = true;
                                        notifyRequestAdSuccess();
                                    }
                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                                        log(" 网络图片请求失败");
                                        notifyRequestAdFail(TAG + " 网络图片请求失败");
                                    }
                                }
                            });

                    // The download runs asynchronously; success or failure is reported only from
                    // the two callbacks above.
                    singleton.addToRequestQueue(imageRequest);
                } else {
                    log(" request failed");
                    notifyRequestAdFail(TAG + " request failed");
                }
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            log("onAdFailed isRquestSuccess : " + isRquestSuccess);
            // Once the image has loaded, a later SDK failure is not forwarded, so a ready ad is
            // not also reported as failed.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing() && !isRquestSuccess) {
                String ex = " code : " + code + " msg : " + msg;
                log("onAdFailed" + ex);
                notifyRequestAdFail(ex);
            }
        }
    };

    public OppoNative2IntersAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener listener) {
        super(context, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------Oppo Native2 Inters ";
        log("广告开始");
        // adIdVals holds the app id and the placement id separated by a comma, e.g. "123,456"
        // gives appid "123" and pid "456". Fields after the second are ignored, and with fewer
        // than two the method returns false without notifying a failure.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            return false;
        }
        final String appid = idVals[0];
        final String pid = idVals[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // Without the permissions the SDK manager checks, the request is reported as failed
            // and refused.
            if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                log("no read phone state permission");
                notifyRequestAdFail("no read phone state permission");
                return false;
            }
            // Cleared before each request so isLoaded answers false while a new ad is loading.
            isRquestSuccess = false;
            singleton = VolleySingleton.getInstance(UserApp.curApp());
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                        @Override
                        public void onSuccess() {

                            NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(ctx, pid, mNativeAdListener);
                            nativeAdvanceAd.loadAd();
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
     * Builds overlay → container (id 1001, centred square) → white imageLayout holding picture,
     * title, description, button and ad tag, with the close button added to the overlay beside the
     * container.
     */
    private void initView(Bitmap bitmap) {
        log(" 网络图片请求成功");
        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dimmed backdrop, so taps outside the ad do
        // not reach the views underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Size layoutParams = getLayoutParams(ctx);
        NativeAdvanceContainer nativeAdvanceContainer = new NativeAdvanceContainer(ctx);

        // the close button is positioned relative to this id
        nativeAdvanceContainer.setId(1001);
        imageLayout = new RelativeLayout(ctx);
        imageLayout.setBackgroundColor(Color.WHITE);
        nativeAdvanceContainer.addView(imageLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
        prms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        intersRootView.addView(nativeAdvanceContainer, prms);

        // 图片
        picView = new ImageView(ctx);
        // The numeric ids serve as anchors for the BELOW rules that stack title, description and
        // button inside imageLayout.
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);

        picView.setImageBitmap(bitmap);

        // Picture size comes from the bitmap scaled to fit the box computed by getPictureParams,
        // keeping its aspect ratio.
        Size pictureParams = getPictureParams(ctx, bitmap);
        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(pictureParams.width, pictureParams.height);
        picParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        picParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        picParams.setMargins(0, 10, 0, 0);
        imageLayout.addView(picView, picParams);
        // Title .
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());

        TextView mainTitle = new TextView(ctx);
        mainTitle.setId(2);
        mainTitle.setText(mNativeData != null ? mNativeData.getTitle() : "");
        mainTitle.setTextSize(24);
        mainTitle.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams mainTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainTitleParams.addRule(RelativeLayout.BELOW, picView.getId());
        mainTitleParams.setMargins(0, 30, 0, 10);
        imageLayout.addView(mainTitle, mainTitleParams);

        // desc title .
        TextView descTitle = new TextView(ctx);
        descTitle.setId(3);
        descTitle.setText(mNativeData != null ? mNativeData.getDesc() : "");
        descTitle.setTextSize(14);
        descTitle.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams titleDescParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleDescParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleDescParams.addRule(RelativeLayout.BELOW, mainTitle.getId());
        imageLayout.addView(descTitle, titleDescParams);

        //loadBtn
        Button loadBtn = new Button(ctx);
        loadBtn.setId(5);
        // The button is not clickable by itself; it is still passed to bindToView among the click
        // views below.
        loadBtn.setClickable(false);
        RelativeLayout.LayoutParams loadBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadBtnParams.addRule(RelativeLayout.BELOW, descTitle.getId());
        loadBtnParams.setMargins(0, 20, 0, 20);

        // The background drawable is found by name through reflection in getIdByName instead of
        // through a generated constant.
        int drawableId = getIdByName(ctx, "drawable", "install_bn_normal_bg_img");
        loadBtn.setBackgroundDrawable(ctx.getResources().getDrawable(drawableId));

        imageLayout.addView(loadBtn, loadBtnParams);
        //ad tips
        TextView adTips = new TextView(ctx);
        adTips.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTips.setTextColor(Color.rgb(180, 180, 180));
        adTips.setTextSize(9);
        adTips.setText("广告");
        RelativeLayout.LayoutParams adTipsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adTipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adTipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageLayout.addView(adTips, adTipsParams);
        // Default close drawable and its intrinsic pixel size, kept when clsbtnPosition is 0 or no
        // usable size is configured.
        Drawable closeBg = ctx.getResources().getDrawable(R.drawable.ic_ad_close);// 关闭叉的背景

        int width = closeBg.getIntrinsicWidth();
        int height = closeBg.getIntrinsicHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);

        // Position 1 uses the inside close drawable and 2 the outside variant; any other value
        // keeps the default loaded above.
        if (adPlatConfig.clsbtnPosition == 1) {
            closeBg = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            closeBg = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);
        // The first comma field of clsbtnSize is a size in dp, converted to pixels with rounding:
        // at density 3, "20" gives (int)(60.5) = 60 wide and tall, and with position 2 height
        // becomes (int)(60 * 1.6) = 96. A zero keeps the intrinsic size, and a non-numeric value
        // is logged and ignored.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            try {
                String[] size = clsbtnSize.split(",");
                double parseDouble = Double.parseDouble(size[0]);
                log(" density : " + density);
                if (parseDouble != 0) {
                    width = (int) (density * parseDouble + 0.5);
                    height = width;
                    if (adPlatConfig.clsbtnPosition == 2) {
                        height = (int) (width * 1.6);
                    }
                    log(" width : " + width);
                    log(" height : " + height);
                }

            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(width, height);
        // Position 2 places the button just above the container; otherwise it overlaps the
        // container's top edge. Both cases align it to the container's right edge.
        if (adPlatConfig.clsbtnPosition == 2) {
            closeBtnParams.addRule(RelativeLayout.ABOVE, nativeAdvanceContainer.getId());//参照
        } else {
            closeBtnParams.addRule(RelativeLayout.ALIGN_TOP, nativeAdvanceContainer.getId());//参照
        }
        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, nativeAdvanceContainer.getId());

        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeBg);
        closeBtn.setId(2);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(closeBtn, closeBtnParams);
        }

        // An SDK-reported click records the click and closes the overlay; the impression is
        // reported from onShow here, not from startShowAd. Errors are only logged.
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");
                notifyClickAd();

                closeAd();
            }

            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");
                notifyShowAd();
            }

            @Override
            public void onError(int i, String s) {
                log(" setInteractListener  onError i : " + i + " s : " + s);
            }
        });
        // Only these four views are registered as ad click targets; the close button and the ad
        // tag are not, so tapping them does not count as an ad click.
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(picView);
        clickViews.add(loadBtn);
        clickViews.add(mainTitle);
        clickViews.add(descTitle);
        // Binding to the container lets the SDK track the impression and clicks, which drive the
        // listener set above.
        mNativeData.bindToView(ctx, nativeAdvanceContainer, clickViews);

    }

    /**
     * Hides and detaches the overlay but keeps the built views; clearing the flag makes isLoaded
     * false and stops startShowAd from attaching it again.
     */
    private void closeAd() {
        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);

            ViewGroup vg = (ViewGroup) intersRootView.getParent();
            if (vg != null) {
                vg.removeView(intersRootView);
            }
        }

        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Square of 80% of the screen width, e.g. a 1080 px wide screen gives an 864 × 864 container.
     */
    private Size getLayoutParams(Context activity) {
        float screenWidth = BaseActivityHelper.getScreenWidth(activity);
        Size size = new Size();
        size.width = size.height = (int) (screenWidth * 0.8f);
        return size;
    }

    /**
     * Fits the bitmap into a box 80% of the screen width wide and 40% of it high, taking the
     * smaller factor. E.g. screen 1080 and bitmap 1280 × 720: 864/1280 = 0.675 and 432/720 = 0.6,
     * so 0.6 gives 768 × 432.
     */
    private Size getPictureParams(Context activity, Bitmap bitmap) {
        float screenWidth = BaseActivityHelper.getScreenWidth(activity);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float scale = screenWidth * 0.8f / width;
        float scale2 = screenWidth * 0.4f / height;
        scale = scale < scale2 ? scale : scale2;
        Size size = new Size();
        size.width = (int) (width * scale);
        size.height = (int) (height * scale);
        return size;
    }

    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if (intersRootView != null) {
            intersRootView.removeAllViews();

            ViewGroup vg = (ViewGroup) intersRootView.getParent();
            if (vg != null) {
                vg.removeView(intersRootView);
            }
        }
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
    }

    /**
     * Loads the app's R class by package name, picks the nested class whose name after '$' equals
     * className (e.g. "drawable" matches R$drawable), and reads the static int field; any
     * exception leaves the result at -1.
     */
    public static int getIdByName(Context context, String className, String name) {
        int id = -1;
        Class[] classes;
        try {
            classes = Class.forName(context.getPackageName() + ".R").getClasses();
            Class desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            DAULogger.LogDByDebug(name + " is not exits");

        }
        return id;
    }

    /**
     * Width and height pair in pixels returned by the two sizing helpers.
     */
    class Size {
        public int width;
        public int height;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // The load and image callbacks check isTimeOut, so results arriving after this point are
        // not reported.
        finish();
    }

    @Override
    public void startShowAd() {
        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }
        if (isRquestSuccess) {
            DAULogger.LogDByDebug(TAG + " 展示广告");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup vg = (ViewGroup) intersRootView.getParent();
            if (vg != null) {
                vg.removeView(intersRootView);
            }
            activity.addContentView(intersRootView, lp);
        }
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
