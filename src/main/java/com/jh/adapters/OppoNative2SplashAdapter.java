/*
 * Shows a full-screen splash ad built from an Oppo native ad. startRequestAd checks the
 * "appid,pid" config and the Activity state, then initialises the SDK on the UI thread and loads
 * one native ad. mNativeAdListener takes the first ad and downloads its main image (or its icon)
 * through Volley; only after that download does it report success and call initView. initView
 * builds a RelativeLayout with picture, title, description, action button, a random gradient
 * background, an optional skip countdown and an ad label, wraps it in a NativeAdvanceContainer
 * added to rootView, and binds clicks through the SDK. The timer and timeNumber fields are shared
 * by the countdown, closeAd and onFinishClearCache.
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Oppo 原生广告拼装的开屏广告适配器
 */
public class OppoNative2SplashAdapter extends DAUSplashAdapter {

    /**
     * 广告商 ID
     */
    public final static int ADPLAT_ID = 695;
    // 广告内容
    private NativeAdvanceContainer mSplashContainer;
    /**
     * Volley queue taken in startRequestAd before the load starts, so it is already set when
     * onAdSuccess queues the image request.
     */
    private VolleySingleton singleton;
    /**
     * Scaled picture size, recomputed by getPictureParams on each initView call.
     */
    private Size picSize;

    /**
     * Static, so it is shared by all instances; startRequestAd rewrites it with the configured
     * platId, so logs use the prefix of the adapter started last.
     */
    private static String TAG = "695------Oppo Native2 Splash ";
    private RelativeLayout splashRootView;

    public OppoNative2SplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig,
                                    DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adListener);
    }

    /**
     * Seconds left on the countdown; startRequestAd replaces the default with
     * adzConfig.showMaxTime cast to int, and each timer tick lowers it by one.
     */
    private int timeNumber = 5;
    /**
     * Created only in showSkipButton, so it stays null when no skip button is shown; closeAd, the
     * last tick and onFinishClearCache each cancel it.
     */
    private Timer timer;

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------Oppo Native2 Splash ";
        log("广告开始");
        timeNumber = (int) adzConfig.showMaxTime;

        String idStr = adPlatConfig.adIdVals;
        // Expects "appid,pid": "A,P" gives appid A and pid P, and further items are ignored; "A"
        // or "A," gives a single element (split drops trailing empties) and the method returns
        // false.
        final String[] arr = idStr.split(",");
        if (arr.length < 2) {
            return false;
        }
        final String appid = arr[0];
        final String pid = arr[1];

        log(" appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so the adapter needs an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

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
    }

    /**
     * Every branch first drops results that arrive after a timeout or once the Activity is
     * finishing, so nothing is reported after the base class has moved on.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");

            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            log(" request success refs.size() : " + list.size());
            // Only the first ad is used; it is kept in the field so initView can read its title,
            // description and bind clicks.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " ad is not valid");
                return;
            }
            //获取物料
            String imgUrl = null;
            List<INativeAdFile> listImgUrl = mNativeData.getImgFiles();
            if (listImgUrl != null && listImgUrl.size() > 0) {
                INativeAdFile imgFile = listImgUrl.get(0);
                if (imgFile != null) {
                    imgUrl = imgFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgUrl);

            String iconUrl = null;
            List<INativeAdFile> listIconUrl = mNativeData.getIconFiles();
            if (listIconUrl != null && listIconUrl.size() > 0) {
                INativeAdFile iconFile = listIconUrl.get(0);
                if (iconFile != null) {
                    iconUrl = iconFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconUrl);

            // The icon is used only when no image URL was found.
            String url = imgUrl == null ? iconUrl : imgUrl;
            if (url != null && !url.isEmpty()) {
                log(" 开始请求网络图片");
                // Max width and height of 0 make Volley decode at full size; RGB_565 halves the
                // memory per pixel compared with ARGB_8888.
                ImageRequest imageReq = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // Success is reported only after the image has arrived, and before the
                        // views are built from it.
                        notifyRequestAdSuccess();
                        initView(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" 网络图片请求失败");
                        notifyRequestAdFail(TAG + " 网络图片请求失败");
                    }
                });
                singleton.addToRequestQueue(imageReq);
            } else {
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
            }

        }

        // Forwards the SDK's error code and message together in one failure string.
        @Override
        public void onAdFailed(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " code : " + i + " msg : " + s;
            log(msg);
            notifyRequestAdFail(msg);
        }
    };
    private INativeAdvanceData mNativeData;


    /**
     * Called only after the picture download succeeds; the ids 1, 2 and 3 exist so the
     * RelativeLayout BELOW rules can chain image, title, description and button.
     */
    private void initView(Bitmap bitmap) {
        log(" 网络图片请求成功");

        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        splashRootView = new RelativeLayout(ctx);

        //融合广告图
        picSize = getPictureParams(ctx, bitmap);
        ImageView imageView = new ImageView(ctx);
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenH = metrics.heightPixels;

        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        picParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The picture starts a quarter of the screen height down, e.g. 480 px on a 1920 px tall
        // screen.
        picParams.setMargins(0, (int) (screenH / 4), 0, 0);
        if (splashRootView != null) {
            splashRootView.addView(imageView, picParams);
        }

        //标题
        TextView titleTv = new TextView(ctx);
        titleTv.setId(2);
        titleTv.setText(mNativeData != null ? mNativeData.getTitle() : "");
        titleTv.setTextSize(24);
        titleTv.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
        // Margins are raw pixels, not dp, so the spacing looks smaller on denser screens.
        titleLayoutParams.setMargins(0, 30, 0, 20);
        if (splashRootView != null) {
            splashRootView.addView(titleTv, titleLayoutParams);
        }

        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
        //描述
        TextView descTv = new TextView(ctx);
        descTv.setId(3);
        descTv.setText(mNativeData != null ? mNativeData.getDesc() : "");
        descTv.setTextSize(14);
        descTv.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descLayoutParams.addRule(RelativeLayout.BELOW, titleTv.getId());
        descLayoutParams.setMargins(0, 10, 0, 0);
        if (splashRootView != null) {
            splashRootView.addView(descTv, descLayoutParams);
        }

        //点击区域
        Button clickBtn = new Button(ctx);
        // The button gets no listener of its own; it is in the click list passed to bindToView at
        // the end of this method.
        clickBtn.setClickable(false);
        RelativeLayout.LayoutParams clickLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clickLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clickLayoutParams.addRule(RelativeLayout.BELOW, descTv.getId());
        // Another quarter screen height of space separates the description from the button.
        clickLayoutParams.setMargins(0, (int) (screenH / 4), 0, 30);
        String imgClick = "btn_action";
        // The button drawable is looked up by name through reflection on the app's R class instead
        // of a compiled resource id.
        int id = getIdByName(ctx, "drawable", imgClick);
        clickBtn.setBackgroundDrawable(ctx.getResources().getDrawable(id));
        if (splashRootView != null) {
            splashRootView.addView(clickBtn, clickLayoutParams);
        }

        //====随机颜色
        int[] colors = new int[]{
                Color.rgb(251, 127, 127),
                Color.rgb(251, 87, 87),
                Color.rgb(249, 56, 56)};

        int[] blue = new int[]{
                Color.rgb(68, 151, 243),
                Color.rgb(49, 124, 217),
                Color.rgb(35, 101, 195)};

        int[] orange = new int[]{
                Color.rgb(255, 129, 9),
                Color.rgb(254, 116, 25),
                Color.rgb(253, 106, 36)};

        int[] green = new int[]{
                Color.rgb(102, 205, 152),
                Color.rgb(78, 193, 139),
                Color.rgb(60, 185, 129)};

        Random random = new Random();
        // nextInt(4) + 1 yields 1 to 4: 1 keeps the first palette, 2 to 4 pick blue, orange or
        // green, so each palette has a one in four chance.
        int d = random.nextInt(4) + 1;
        switch (d) {
            case 1:
                break;
            case 2:
                colors = blue;
                break;
            case 3:
                colors = orange;
                break;
            case 4:
                colors = green;
                break;
        }
        DAULogger.LogDByDebug(TAG + " d : " + d);

        //渐变
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        if (splashRootView != null) {
            splashRootView.setBackgroundDrawable(gradientDrawable);
        }
        log(" 跳过按钮 : " + adzConfig.skipBtn);
        // Without a skip button no countdown timer is created, and closeAd is not reached from
        // anywhere else in this class.
        if (adzConfig.skipBtn == 1)
            showSkipButton();//显示跳过

        //广告显示
        TextView adTv = new TextView(ctx);
        // Semi-transparent dark label pinned to the bottom-left corner.
        adTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTv.setTextColor(Color.WHITE);
        adTv.setTextSize(9);
        adTv.setText("广告");
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        adLayoutParams.setMargins(2, 0, 2, 0);
        if (splashRootView != null) {
            splashRootView.addView(adTv, adLayoutParams);
        }

        // The SDK binds clicks through this container, so the layout is placed inside it before it
        // is added to rootView.
        mSplashContainer = new NativeAdvanceContainer(ctx);
        mSplashContainer.addView(splashRootView);
        rootView.addView(mSplashContainer);
        // Clicks are forwarded to the base class; onShow and onError are only logged.
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");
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
        // Only these four views are bound as click targets; the gradient background, ad label and
        // skip area are not.
        List<View> clickViewList = new ArrayList<View>();
        clickViewList.add(imageView);
        clickViewList.add(titleTv);
        clickViewList.add(descTv);
        clickViewList.add(clickBtn);
        mNativeData.bindToView(ctx, mSplashContainer, clickViewList);
        // Shown is reported only after the views are attached and bound.
        notifyShowAd();
    }

    /**
     * Shared by the whole enlarged skip area and by the skip text, so either tap closes the ad.
     */
    private View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            log(" tv_skip onClick");
            closeAd();
        }
    };

    //显示跳过按钮
    private void showSkipButton() {

        final TextView tv_countDown = new TextView(ctx);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        // Unlike btn_action, this drawable comes from the compiled R class, and its intrinsic size
        // sets the control's size.
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        final RelativeLayout rl_backgroud = new RelativeLayout(ctx);
        rl_backgroud.setBackgroundDrawable(drawable);
        rl_backgroud.setPadding(0, 0, 0, 0);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(width, height);
        backLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout realSkip = new RelativeLayout(ctx);
        realSkip.setOnClickListener(closeClick);
        // The tap area is wider and taller than the drawable, e.g. density 3 and a 150×60 px
        // drawable give a 210×180 px area.
        int totalWidth = width + (int) (density * 20);
        int totalHeight = height + (int) (density * 40);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(totalWidth, totalHeight);

        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        realSkip.addView(rl_backgroud, backLayoutParams);

        //设置跳过按钮边距
        ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, (int) (density * 10), (int) (density * 20), 0);
        if (splashRootView != null) {
            splashRootView.addView(realSkip, layoutParams);
        }

        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // For a 150 px wide drawable this gives 22 px of inset.
        int left = (int) (width * 0.15f);
        leftParams.setMargins(left, 0, 0, 0);

        // Shows the starting value before the first tick arrives one second later.
        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(16);
        rl_backgroud.addView(tv_countDown, leftParams);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params2.setMargins(0, 0, left, 0);

        // The first tick comes after 1 s, then one tick per second. Each tick is posted to the UI
        // thread, where the decrement and the text update happen. When the count reaches 0 the
        // timer is cancelled and the ad closes. With a start of 5, it closes after about 5 s. A
        // skip, a finishing Activity or a cleared cache cancels it too.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {

                // Runs on the timer's own thread, so it only checks the Activity here and leaves
                // all view work to the posted Runnable.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeNumber--;
                        tv_countDown.setText(String.valueOf(timeNumber));
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000, 1000);

        TextView tv_skip = new TextView(ctx);
        tv_skip.getPaint().setFakeBoldText(true);
        tv_skip.setText("跳过");
        tv_skip.setTextSize(16);
        tv_skip.setTextColor(Color.WHITE);
        rl_backgroud.addView(tv_skip, params2);
        tv_skip.setOnClickListener(closeClick);

    }

    /**
     * The timer is cancelled before the Activity check, so it stops even when the close is not
     * reported.
     */
    private void closeAd() {
        if (timer != null) {
            timer.cancel();
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" 关闭广告");
        notifyCloseAd();
    }

    /**
     * Reflects over the nested classes of <package>.R: a name like "pkg.R$drawable" splits on $ to
     * "drawable", and the matching static field's int is returned. Returns -1 when the class or
     * field is not found or any exception is thrown.
     */
    public static int getIdByName(Context context, String className, String name) {
        int id = -1;
        try {
            Class[] classes = Class.forName(context.getPackageName() + ".R").getClasses();
            Class tarClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    tarClass = classes[i];
                    break;
                }
            }
            if (tarClass != null) {
                // The field is static, so the object passed to getInt is ignored.
                id = tarClass.getField(name).getInt(tarClass);
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug(name + " is not exits");
        }
        return id;
    }

    /**
     * Keeps the aspect ratio and scales the longer side to 80% of the screen width. For a 1080 px
     * screen, 600×300 gives scale 1.44 and 864×432, while 300×600 gives 432×864; a square image
     * uses the width branch.
     */
    private Size getPictureParams(Context context, Bitmap bitmap) {
        float screenWidth = BaseActivityHelper.getScreenWidth(context);
        float minScale = screenWidth * 0.8f / bitmap.getWidth();
        if (bitmap.getWidth() < bitmap.getHeight()) {
            minScale = screenWidth * 0.8f / bitmap.getHeight();
        }
        Size size = new Size();
        size.width = (int) (bitmap.getWidth() * minScale);
        size.height = (int) (bitmap.getHeight() * minScale);
        return size;
    }

    /**
     * Plain width and height holder for getPictureParams.
     */
    class Size {
        public int width;
        public int height;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // 清除过程中，释放广告
        if (timer != null) {
            timer.cancel();
        }
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) mSplashContainer.getParent();
            if (viewGroup != null) {
                ((ViewGroup) mSplashContainer.getParent()).removeView(mSplashContainer);
            }
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        this.finish();
    }

    /**
     * Every log line carries the current TAG prefix.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
