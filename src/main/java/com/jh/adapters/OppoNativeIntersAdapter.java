/*
 * Loads one native ad from the Oppo mobad SDK, downloads its main image (or its icon when there is
 * no image URL) with Volley, and builds a full-screen interstitial overlay from it. startRequestAd
 * checks the ids, activity and permissions and initialises the SDK; the init callback creates and
 * loads a NativeAd, and the listener takes the first ad and queues the image download. When the
 * bitmap arrives, initView builds the view tree, the ready flag is set and success is reported.
 * startShowAd attaches the overlay to the activity only when ready. The close button or
 * onFinishClearCache detaches it again. Callbacks check the inherited isTimeOut so results that
 * arrive after requestTimeOut are dropped.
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
import com.opos.mobad.api.ad.NativeAd;
import com.opos.mobad.api.listener.INativeAdListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.NativeAdError;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.game.R;

import java.util.List;

/**
 * isRquestSuccess is the readiness flag shared by all the methods below. It is set only after the
 * bitmap arrives and initView runs, and is cleared at each new request, on close and on cache
 * clear. isLoaded and startShowAd read it, and the failure callbacks use it to ignore errors once
 * an ad is ready.
 */
public class OppoNativeIntersAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 637;
    /**
     * Static, and log() overwrites it with adPlatConfig.platId on every call, so this ADPLAT_ID
     * form only holds until the first log line; failure messages built from TAG carry whichever
     * value was written last.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native Inters ";

    /**
     * Created anew on each SDK init success and destroyed in onFinishClearCache.
     */
    private NativeAd mNativeAd;
    /**
     * Null until the first bitmap has been turned into views; startShowAd returns early while it
     * is null.
     */
    private RelativeLayout intersRootView = null;
    /**
     * First ad of the loaded batch: it supplies the title and description, and receives click and
     * impression reports.
     */
    private INativeAdData mNativeData;
    private ImageView picView = null;

    private boolean isRquestSuccess = false;

    /**
     * Volley queue, fetched from the application context at every request.
     */
    private VolleySingleton singleton ;

    public OppoNativeIntersAdapter(Context context , DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener listener) {
        super(context, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // adIdVals is expected as "appId,pid", e.g. "3000,7200" gives appId "3000" and pid "7200";
        // entries after the second are ignored, and fewer than two parts ends the request with
        // false and no failure notice.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds == null || adIds.length < 2) {
            return false;
        }

        final String appId = adIds[0];
        final String pid = adIds[1];

        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // A finishing activity aborts before the SDK is touched, since the overlay could not be
        // attached to it.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        // Unlike the checks above, a missing permission both reports a failure and returns false.
        if(!OppoSdkManager.getInstance().hasNecessaryPMSGranted()){
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Cleared before each load, so isLoaded reports false and the SDK failure callbacks are
        // not muted until this load's image is ready.
        isRquestSuccess = false;
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // The NativeAd is only created once SDK initialisation reports success. An exception while
        // creating or loading it is only logged, so no failure is reported from this path.
        OppoSdkManager.getInstance().init(ctx,appId,new OppoSdkManager.initSdkCallback() {
            @Override
            public void onSuccess() {

                try {
                    mNativeAd = new NativeAd(ctx, pid, mNativeAdListener);
                    mNativeAd.loadAd();
                }catch (Exception e){
                    DAULogger.LogDByDebug(TAG + "Exception e : " + e);
                }
            }
        });


        // True means only that the request was started; the outcome arrives through
        // mNativeAdListener.
        return true;
    }

    /**
     * Every callback first checks isTimeOut so a result arriving after requestTimeOut is ignored.
     */
    INativeAdListener mNativeAdListener = new INativeAdListener() {
        @Override
        public void onAdSuccess(List<INativeAdData> list) {

            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log(" 请求成功  ");
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            log(" request success");

            // Only the first ad of the batch is used. An invalid ad is reported as a failure.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " ad is not valid");
                return;
            }

            // Only the first image file and the first icon file are considered; a null file entry
            // leaves its URL null.
            String imgurl = null;
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile imgFile = imgFiles.get(0);
                if (imgFile != null) {
                    imgurl = imgFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgurl);

            String iconurl = null;
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iconFile = iconFiles.get(0);
                if (iconFile != null) {
                    iconurl = iconFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconurl);

            // The icon is used only when the image URL is null. An empty image URL is not replaced
            // and fails the check below; e.g. no image files and icon URL "u" gives url "u".
            String url = imgurl;
            if(url == null){
                url = iconurl;
            }

            if (url == null || url.isEmpty()) {
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }


            log(" 开始请求网络图片");
            // Max width and height 0 decode the bitmap at its full size; RGB_565 drops alpha and
            // uses two bytes per pixel.
            imageRequest = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {

                            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                                return;
                            }
                            initView(response);

                            // Set only after initView, so isLoaded turns true only once the
                            // overlay exists; startShowAd still checks intersRootView because
                            // initView can return early.
                            isRquestSuccess = true;
                            notifyRequestAdSuccess();
                        }
                    }, 0, 0,
                    ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                                return;
                            }
                            log(" 网络图片请求失败");
                            notifyRequestAdFail(TAG+" 网络图片请求失败");
                        }
                    }
            );

            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onAdFailed(NativeAdError error) {

            log("onAdFailed isRquestSuccess : " + isRquestSuccess);
            // A failure arriving after the ad is ready is ignored, so it cannot replace an ad that
            // can already be shown.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || isRquestSuccess){
                return;
            }

            String getmsg = " code : " + error.getCode() + " msg : " + error.getMsg();
            log("onAdFailed" + getmsg);
            notifyRequestAdFail(getmsg);

        }

        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

            log("onAdError isRquestSuccess : " + isRquestSuccess);
            // Unlike onAdFailed, this path does not check the activity state before reporting the
            // failure.
            if(isTimeOut || isRquestSuccess){
                return;
            }

            String getmsg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            log(" 请求失败 msg : " + getmsg);
            notifyRequestAdFail(getmsg);

        }
    };

    private RelativeLayout imageLayout;

    /**
     * The root layer dims the screen. It holds a white square card with the picture at the top,
     * the title and description under it, an action button and an ad label at the bottom, and a
     * close button placed by clsbtnPosition.
     */
    private void initView(Bitmap bitmap) {
        log(" 网络图片请求成功");
        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        // Alpha 180 of 255 is about 70% opaque, so the activity stays faintly visible behind the
        // card.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so taps outside the card never reach the
                // activity underneath.
                return true;
            }
        });

        Size layParams = getLayoutParams(ctx);
        imageLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(layParams.width, layParams.height);
        layParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Ids repeat (1 for this card and for picView, 2 for the title and the close button), but
        // RelativeLayout rules resolve among siblings: the close button in the root refers to this
        // card, while the title inside the card refers to picView.
        imageLayout.setId(1);
        imageLayout.setBackgroundColor(Color.WHITE);
        if (intersRootView != null) {
            intersRootView.addView(imageLayout, layParam);
        }

        picView = new ImageView(ctx);
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        // The clicked view is forwarded to the SDK before the framework is told of the click; the
        // action button below does the same.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeData != null) {
                    mNativeData.onAdClick(v);
                }

                notifyClickAd();
            }
        });
        Size picParams = getPictureParams(ctx, bitmap);
        RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(picParams.width, picParams.height);
        picParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        picParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Margins here and below are raw pixels, not scaled by screen density.
        picParam.setMargins(0, 10, 0, 0);
        imageLayout.addView(picView, picParam);

        //设置标题
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
        TextView textView = new TextView(ctx);
        textView.setId(2);
        textView.setText(mNativeData != null ? mNativeData.getTitle() : "");
        textView.setTextSize(24);
        textView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Chains the text under the picture; the description is then chained under the title
        // through its id 2.
        textParam.addRule(RelativeLayout.BELOW, picView.getId());
        textParam.setMargins(0, 30, 0, 10);
        imageLayout.addView(textView, textParam);

        //设置描述
        TextView descriptionView = new TextView(ctx);
        descriptionView.setText(mNativeData != null ? mNativeData.getDesc() : "");
        descriptionView.setTextSize(14);
        descriptionView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams desParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        desParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        desParam.addRule(RelativeLayout.BELOW, textView.getId());
        imageLayout.addView(descriptionView, desParam);

        // Carries no text: its look comes entirely from the drawable resolved by name below.
        Button action = new Button(ctx);
        action.setId(5);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeData != null) {
                    mNativeData.onAdClick(action);
                }

                notifyClickAd();
            }
        });
        RelativeLayout.LayoutParams actionParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        actionParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        actionParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout
                .TRUE);
        actionParam.setMargins(0, 0, 0, 20);

        // Resolved through reflection on the app's R class instead of a compile-time R constant.
        int resId = getIdByName(ctx, "drawable", "install_bn_normal_bg_img");
        Drawable drawable = ctx.getResources().getDrawable(resId);
        action.setBackgroundDrawable(drawable);

        imageLayout.addView(action, actionParam);

        TextView adView = new TextView(ctx);
        adView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adView.setTextColor(Color.rgb(180, 180, 180));
        adView.setTextSize(9);
        adView.setText("广告");
        RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout
                .TRUE);
        adParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout
                .TRUE);
        imageLayout.addView(adView, adParam);

        // Width and height default to the intrinsic size of ic_ad_close, even when position 2
        // later swaps in the outview drawable without a configured size.
        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int width = closeDrawable.getIntrinsicWidth();
        int height = closeDrawable.getIntrinsicHeight();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        // 1 picks the in-card drawable and 2 the outside one; 0 keeps the default and, further
        // down, ignores clsbtnSize.
        if (adPlatConfig.clsbtnPosition == 1) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }
        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);
        if (adPlatConfig.clsbtnPosition != 0) {
            if (clsbtnSize != null) {
                // Only the first value is used, in dp. "30" at density 2.0 gives (int)(60.5) = 60
                // px square, or 60 x 96 for position 2. A value of 0 keeps the intrinsic size, and
                // a non-numeric or empty value is logged and also keeps it.
                String[] size = clsbtnSize.split(",");
                try {
                    double parseDouble = Double.parseDouble(size[0]);
                    log(" density : " + density);
                    if (parseDouble != 0) {
                        width = (int) (parseDouble * density + 0.5);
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
        }
        RelativeLayout.LayoutParams rePar = new RelativeLayout.LayoutParams(width, height);
        // Position 2 puts the button just above the card; any other value overlaps the card's
        // top-right corner. Both are right-aligned with the card.
        if (adPlatConfig.clsbtnPosition == 2) {
            rePar.addRule(RelativeLayout.ABOVE, imageLayout.getId());
        } else {
            rePar.addRule(RelativeLayout.ALIGN_TOP, imageLayout.getId());
        }
        rePar.addRule(RelativeLayout.ALIGN_RIGHT, imageLayout.getId());
        Button closeButton = new Button(ctx);
        closeButton.setBackgroundDrawable(closeDrawable);
        closeButton.setId(2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides and detaches the overlay, reports the close, then clears readiness so
                // isLoaded stays false until the next request finishes.
                if (intersRootView != null) {
                    intersRootView.setVisibility(View.GONE);
                    ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(intersRootView);
                    }
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(closeButton, rePar);
        }
    }

    /**
     * Square card at 80% of screen width, e.g. 1080 px wide gives 864 x 864.
     */
    private Size getLayoutParams(Context activity) {
        float screenWidth = BaseActivityHelper.getScreenWidth(activity);
        Size size = new Size();
        size.height = size.width = (int) (screenWidth * 0.8f);
        return size;
    }

    /**
     * Scales the bitmap with one factor, keeping its aspect ratio: the smaller of the factor that
     * fits its width into 80% of the screen and the one that fits its height into 40%. Screen 1080
     * and bitmap 1280x720 give 0.675 and 0.6, so 0.6 yields 768 x 432.
     */
    private Size getPictureParams(Context act, Bitmap bitmap) {
        float screenWidth = BaseActivityHelper.getScreenWidth(act);
        float bitWidth = bitmap.getWidth();
        float bitHeight = bitmap.getHeight();
        float finalRatio = 0.8f * screenWidth / bitWidth;
        float tempRatio = 0.4f * screenWidth / bitHeight;
        if (finalRatio < tempRatio) {
            tempRatio = finalRatio;
        }
        Size size = new Size();
        size.width = (int) (tempRatio * bitWidth);
        size.height = (int) (tempRatio * bitHeight);
        return size;
    }

    @Override
    public void onFinishClearCache() {

        // Teardown: the overlay is emptied and detached and the SDK ad destroyed; the listener is
        // kept for the next request.
        isRquestSuccess = false;

        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(intersRootView);
            }
        }

        if (mNativeAd != null) {
            mNativeAd.destroyAd();
        }

        // Cancelling the pending download stops its callbacks, so a bitmap arriving after teardown
        // does not rebuild the overlay.
        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (iconRequest != null) {
            iconRequest.cancel();
        }
    }

    /**
     * Pixel width and height pair used for the layout sizes above.
     */
    class Size {
        public int width;
        public int height;
    }

    private ImageRequest imageRequest;
    private ImageRequest iconRequest;

    /**
     * Finds the nested class of <package>.R whose name after '$' equals className, e.g. "drawable"
     * matches R$drawable, then reads the static int field named name. Returns -1 when the class or
     * field is absent or any reflection step throws.
     */
    public static int getIdByName(Context context, String className, String name) {
        int id = -1;
        try {
            Class<?>[] classes = Class.forName(context.getPackageName() + ".R").getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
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
     * Delegates to the inherited finish(); the listener callbacks consult isTimeOut to drop
     * anything that arrives afterwards.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Does nothing, and notifies nothing, unless the overlay exists and the ad is ready.
     */
    @Override
    public void startShowAd() {

        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }

        if (isRquestSuccess) {
            DAULogger.LogDByDebug(TAG + " 展示广告");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A view can have only one parent, so any earlier attachment is removed before
            // addContentView.
            ViewGroup parentView = (ViewGroup) (intersRootView.getParent());
            if (parentView != null) {
                parentView.removeView(intersRootView);
            }
            activity.addContentView(intersRootView, lp);
            if (mNativeData != null) {
                // The picture view is what the SDK is told was shown, before the framework gets
                // its show notice.
                mNativeData.onAdShow(picView);
            }

            notifyShowAd();
        }
    }

    @Override
    public boolean isLoaded() {
        // Reflects only isRquestSuccess: true after a bitmap has arrived, false again after close
        // or cache clear.
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }

    private void log(String message) {
        // Rebuilds the static TAG from the configured platId on every call, so log lines name the
        // configured platform rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Oppo Native Inters ";
        DAULogger.LogDByDebug(TAG + message);
    }
}
