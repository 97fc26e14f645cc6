/*
 * Shows a full-screen splash ad built from a native ad record. startRequestAd checks the
 * configured ids, the context and the permissions, starts the shared SDK manager on the UI thread
 * and then loads one native ad. The listener takes the first returned ad, picks its first image
 * (or its first icon if there is none) and downloads it through the Volley queue. Success is
 * reported only when the bitmap arrives, and then initView fills the layout found in the activity
 * window with the picture, texts, action button, a random gradient and a label, and reports the
 * show. An optional countdown skip button closes through closeAd, and onFinishClearCache cancels
 * the timer, empties the layout and destroys the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class OppoNativeSplashAdapter extends DAUSplashAdapter {

    /**
     * OppoSdkApp also compares distribution configs against this id to decide whether to start the
     * SDK at launch.
     */
    public static final int ADPLAT_ID = 637;

    /**
     * Static and rewritten by log on every call with the config's platId, so the prefix printed
     * may differ from ADPLAT_ID.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native Splash ";
    /**
     * First ad from the last successful load; initView and both click handlers read it.
     */
    private INativeAdData mNativeData;
    private NativeAd mNativeAd;
    private RelativeLayout splashRootView = null;
    /**
     * Seconds left on the countdown: set from showMaxTime when a request starts, lowered by one on
     * each timer tick.
     */
    private int timeNumber = 5;
    /**
     * Created only when the skip button is shown and stays null otherwise, which is why every
     * cancel is guarded.
     */
    private Timer timer;
    private Size picSize;
    /**
     * Set in startRequestAd before the load starts, so it is ready when the listener queues the
     * image request.
     */
    private VolleySingleton singleton;

    public OppoNativeSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig config, DAUAdPlatDistribConfig platConfig, DAUSplashCoreListener listener) {
        super(viewGroup, context, config, platConfig, listener);
    }

    /**
     * A true result only means the load was started; the real outcome arrives later through
     * notifyRequestAdSuccess or notifyRequestAdFail. adIdVals must hold "appid,pid", e.g.
     * "123,456" gives appid 123 and pid 456, and later fields are ignored.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The cast drops any fraction, e.g. a showMaxTime of 5.9 starts the countdown at 5.
        timeNumber = (int) adzConfig.showMaxTime;
        String[] idValStrs = adPlatConfig.adIdVals.split(",");
        // A value with no comma splits into one element and fails here.
        if (idValStrs.length < 2) {
            return false;
        }
        final String appid = idValStrs[0];
        final String pid = idValStrs[1];
        log(" appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and everywhere below, so the adapter needs an Activity
        // context.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // Checked before any SDK work, so no load starts without the needed permissions.
        boolean hasPermission = OppoSdkManager.getInstance().hasNecessaryPMSGranted();
        if (!hasPermission) {
            log("no read phone state permission");
            return false;
        }

        singleton = VolleySingleton.getInstance(UserApp.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The NativeAd is created only in onSuccess; no failure is reported from this
                // callback, so an init that never succeeds leaves the request to the timeout.
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {

                    @Override
                    public void onSuccess() {
                        // Any exception while building or loading the ad is turned into a request
                        // failure instead of escaping the UI thread.
                        try {
                            mNativeAd = new NativeAd(ctx, pid, mNativeAdListener);
                            mNativeAd.loadAd();
                        } catch (Exception e) {
                            log("开屏初始化失败:" + e.toString());
                            notifyRequestAdFail(e.toString());
                        }
                    }
                });
            }
        });

        return true;
    }

    /**
     * Every callback first checks isTimeOut, so a result that arrives after the timeout is dropped
     * without any notify call.
     */
    INativeAdListener mNativeAdListener = new INativeAdListener() {

        @Override
        public void onAdSuccess(List<INativeAdData> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            if (null == refs || refs.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            log(" request success refs.size() : " + refs.size());
            // Only the first ad is used; further entries in the list are ignored.
            mNativeData = refs.get(0);
            // An invalid ad is reported as a failure.
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " ad is not valid");
                return;
            }
            List<INativeAdFile> imgUrlList = mNativeData.getImgFiles();
            String imgurl = null;
            if (imgUrlList != null && imgUrlList.size() > 0) {
                INativeAdFile file = imgUrlList.get(0);
                if (file != null) {
                    imgurl = file.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgurl);
            List<INativeAdFile> iconList = mNativeData.getIconFiles();
            String iconUrl = null;
            if(iconList != null && iconList.size() > 0){
                INativeAdFile iconFile = iconList.get(0);
                if(iconFile != null){
                    iconUrl = iconFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconUrl);
            // The icon is used only when no image url was found, e.g. no image files and an icon
            // url gives the icon; an empty image url does not fall back and fails below.
            if (imgurl == null){
                imgurl = iconUrl;
            }
            if (imgurl != null && !imgurl.isEmpty()) {
                log(" 开始请求网络图片");
                // Width and height 0 tell Volley not to scale the decoded bitmap; RGB_565 stores
                // each pixel in two bytes with no alpha.
                ImageRequest imageRequest = new ImageRequest(imgurl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // Success is reported only once the bitmap is in hand, right before the
                        // view is built from it.
                        notifyRequestAdSuccess();
                        initView(bitmap);
                    }
                }, 0, // width
                        0, // height
                        ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" 网络图片请求失败");
                        notifyRequestAdFail(TAG + " 网络图片请求失败");
                    }
                });
                singleton.addToRequestQueue(imageRequest);
            } else {
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
            }
        }

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : "
                    + nativeAdError.getMsg();
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
            if (isTimeOut) {
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : "
                    + nativeAdError.getMsg();
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };

    /**
     * Must run after mNativeData is set. The views go into the layout with id alimama_layout_iv in
     * the activity window; if that layout is not found nothing is added, but the show is still
     * reported.
     */
    private void initView(Bitmap bitmap) {
        log(" 网络图片请求成功");
        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        splashRootView = (RelativeLayout) ((Activity) ctx).getWindow()
                .getDecorView()
                .findViewById(R.id.alimama_layout_iv);
        // Sizes the picture to fit 80% of the screen width, see getPictureParams.
        picSize = getPictureParams(ctx, bitmap);
        //创建图片ImageView
        ImageView iv = new ImageView(ctx);
        // The ids 1 and 2 let the BELOW rules of the title and description refer to the picture
        // and title.
        iv.setId(1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(bitmap);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNativeData != null) {
                    mNativeData.onAdClick(v);
                }
                notifyClickAd();
            }
        });

        WindowManager windowManager = ((Activity) ctx).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float screenHeight = outMetrics.heightPixels;


        //设置ImageView位置
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(picSize.width, picSize
                .height);
        ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Top margin is a quarter of the screen height, e.g. 1920 px gives 480 px.
        ivParams.setMargins(0, (int) (screenHeight / 4), 0, 0);
        if(splashRootView != null)splashRootView.addView(iv, ivParams);
        // 添加标题
        TextView titleTv = new TextView(ctx);
        titleTv.setId(2);
        titleTv.setText(mNativeData != null ? mNativeData.getTitle() : "");
        //设置textview字体大小
        titleTv.setTextSize(24);
        titleTv.setTextColor(Color.WHITE);
        //设置标题位置
        RelativeLayout.LayoutParams titleTvlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTvlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTvlayoutParams.addRule(RelativeLayout.BELOW, iv.getId());
        // Margins are in pixels, not dp.
        titleTvlayoutParams.setMargins(0, 30, 0, 20);
        if(splashRootView != null)splashRootView.addView(titleTv, titleTvlayoutParams);

        // mNativeData was checked for null at the start of this method, so the getters here are
        // reached only with an ad.
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : "+mNativeData.getTitle());
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : "+mNativeData.getDesc());
        // 添加文本描述
        TextView descTv = new TextView(ctx);
        descTv.setText(mNativeData != null ? mNativeData.getDesc() : "");
        //设置textview字体大小
        descTv.setTextSize(14);
        descTv.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descLayoutParams.addRule(RelativeLayout.BELOW, titleTv.getId());
        if(splashRootView != null)splashRootView.addView(descTv, descLayoutParams);
        //添加Button
        Button action = new Button(ctx);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNativeData != null) {
                    mNativeData.onAdClick(action);
                }
                notifyClickAd();
            }
        });
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); //底部居中
        btnLayoutParams.setMargins(0, 0, 0, 100);
        // Looks the drawable up by name through reflection; see getIdByName for the -1 result when
        // it is not found.
        int btnActionid = getIdByName(ctx, "drawable", "btn_action");
        action.setBackgroundDrawable(ctx.getResources().getDrawable(btnActionid));
        if(splashRootView != null)splashRootView.addView(action, btnLayoutParams);
        //动态为View设置背景
        int[] color1 = new int[]{Color.rgb(251, 127, 127), Color.rgb(251, 87, 87), Color.rgb(249, 56, 56)};
        int[] color2 = new int[]{Color.rgb(68, 151, 243), Color.rgb(49, 124, 217), Color.rgb(35, 101, 195)};
        int[] color3 = new int[]{Color.rgb(255, 129, 9), Color.rgb(254, 116, 25), Color.rgb(253, 106, 36)};
        int[] color4 = new int[]{Color.rgb(102, 205, 152), Color.rgb(78, 193, 139), Color.rgb(60, 185, 129)};
        int[] bgColor = color1;
        Random random = new Random();
        // nextInt(4) + 1 gives 1 to 4, so each of the four palettes is shown a quarter of the time.
        int d = random.nextInt(4) + 1;
        switch (d) {
            case 0:
            case 1:
                bgColor = color1;
                break;
            case 2:
                bgColor = color2;
                break;
            case 3:
                bgColor = color3;
                break;
            case 4:
                bgColor = color4;
                break;
            default:
                break;
        }
        DAULogger.LogDByDebug(TAG + " d : " + d);

        // The three colours of the chosen palette run from top to bottom.
        GradientDrawable startDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bgColor);
        if(splashRootView != null)splashRootView.setBackgroundDrawable(startDrawable);

        log(" 跳过按钮 : " + adzConfig.skipBtn);
        // Only a value of 1 shows the skip button; otherwise no timer is started and closing is
        // left to the caller.
        if(adzConfig.skipBtn == 1) {
            showSkipButton();
        }
        // 添加标注
        TextView mark_tv = new TextView(ctx);
        // Alpha 180 of 255 keeps the dark label partly see-through.
        mark_tv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        mark_tv.setTextColor(Color.WHITE);
        mark_tv.setTextSize(9);
        mark_tv.setText("广告");
        RelativeLayout.LayoutParams markLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        markLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        markLayoutParams.setMargins(2, 0, 2, 0);
        if(splashRootView != null)splashRootView.addView(mark_tv, markLayoutParams);

        // The adapter's show is reported first, then the SDK is told the ad is visible in the root
        // view.
        notifyShowAd();
        if(mNativeData != null){
            mNativeData.onAdShow(splashRootView);
        }
    }

    /**
     * The tap area is larger than the skip icon, and both the tap area and the skip text go
     * through closeClick. The countdown text sits on the left of the icon and the skip text on the
     * right.
     */
    private void showSkipButton() {

        final TextView tv_countDown = new TextView(ctx);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        //按钮背景，距离右边20dp，距离上方10dp
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundDrawable(drawable);
        relativeLayout.setPadding(0, 0, 0, 0);
        final int iconWidth = drawable.getIntrinsicWidth();
        final int iconHeight = drawable.getIntrinsicHeight();

        RelativeLayout.LayoutParams ivParams =
                new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        ivParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout rl_backIcon = new RelativeLayout(ctx);
        rl_backIcon.setOnClickListener(closeClick);

        // The tap area adds 20 dp in width and 40 dp in height to the icon, e.g. density 2 and a
        // 100x40 icon give 140x120 px.
        int closeW = iconWidth + (int) (20 * density);
        int closeH = iconHeight + (int) (40 * density);
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(closeW, closeH);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        rl_backIcon.addView(relativeLayout, ivParams);

        // Places the tap area 10 dp below the top edge and 20 dp in from the right edge.
        params.setMargins(0, (int) (10 * density), (int) (20 * density), 0);
        if(splashRootView != null)splashRootView.addView(rl_backIcon, params);

        // countTimeTv
        final RelativeLayout.LayoutParams countDownParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countDownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        countDownParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // 左边距
        int margin_left = (int) (0.15f * iconWidth);
        countDownParams.setMargins(margin_left, 0, 0, 0);
        // Shows the full starting value until the first tick lowers it.
        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(16);

        relativeLayout.addView(tv_countDown, countDownParams);

        // 设置文本配置
        final RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textParams.setMargins(0, 0, margin_left, 0);

        // 设置定时器
        timer = new Timer();
        // The Timer runs on a background thread, so each tick moves to the UI thread before it
        // changes the view. If the activity is finishing, the tick cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Counts down once per second after a one-second delay. At zero the timer
                        // stops and closeAd runs. A skip stops the timer in closeAd.
                        timeNumber--;
                        tv_countDown.setText(String.valueOf(timeNumber));
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        }, 1000, 1000);

        TextView skipTv = new TextView(ctx);
        skipTv.getPaint().setFakeBoldText(true);
        skipTv.setText("跳过");
        skipTv.setTextSize(16);
        skipTv.setTextColor(Color.WHITE);

        relativeLayout.addView(skipTv, textParams);
        skipTv.setOnClickListener(closeClick);
    }

    /**
     * Shared by the tap area and the skip text, so both close the ad the same way.
     */
    private View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            log(" tv_skip onClick");
            closeAd();
        }
    };

    /**
     * Reached from the skip clicks and from the last countdown tick.
     */
    private void closeAd() {
        // The countdown stops here, so a skip is reported once. Closing is reported only while
        // the activity is still alive.
        if (timer != null) {
            timer.cancel();
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            log(" 关闭广告");
            notifyCloseAd();
        }
    }

    /**
     * Reads a resource id through reflection: it loads the app's R class, finds the nested class
     * whose name after '$' matches className and reads the named int field, e.g. ("drawable",
     * "btn_action") reads R$drawable.btn_action. Any failure is logged and -1 is returned.
     */
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Class r = null;
        int id = -1;
        try {
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names have the form "package.R$drawable", so index 1 of the split
                // is the part after '$'.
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
     * Fits the longer side of the bitmap into 80% of the screen width while keeping the aspect
     * ratio. With a 1080 px screen the target is 864: a 600x400 bitmap scales by 1.44 to 864x576,
     * and a 400x800 bitmap scales by 1.08 to 432x864.
     */
    private Size getPictureParams(Context context, Bitmap bitmap) {
        float screenWidth = BaseActivityHelper.getScreenWidth(context);
        float originW = bitmap.getWidth();
        float originH = bitmap.getHeight();
        float intactW = screenWidth * 0.8f;

        float scale = intactW / originW;
        if(originW < originH){
            scale = intactW / originH;
        }
        Size size = new Size();
        size.width = (int) (originW * scale);
        size.height = (int) (originH * scale);
        return size;
    }



    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (timer != null) {
            timer.cancel();
        }
        if (splashRootView != null){
            splashRootView.removeAllViews();
        }

        if (mNativeAd != null) {
            mNativeAd.destroyAd();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        this.finish();
    }

    /**
     * Rewrites the static TAG on every call, so all instances share whichever platId logged last.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Oppo Native Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * Width and height in pixels for the picture's layout params.
     */
    class Size {
        public int width;
        public int height;
    }
}
