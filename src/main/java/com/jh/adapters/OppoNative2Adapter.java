/*
 * Requests one OPPO native ad and turns it into a view for the DAU feed pipeline. After the SDK
 * reports a load, the first image and first icon URLs are downloaded with Volley. When both
 * bitmaps are present, initView builds a NativeAdvanceContainer with image, icon, button, title
 * and description views, binds the ad to it and reports it as one DAUNativeAdsInfo. A load failure
 * or a failed download reports a request failure. Shows and clicks on the bound ad are forwarded
 * to notifyShowAd and notifyClickAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.opos.mobad.api.ad.NativeAdvanceAd;
import com.opos.mobad.api.listener.INativeAdvanceInteractListener;
import com.opos.mobad.api.listener.INativeAdvanceLoadListener;
import com.opos.mobad.api.params.INativeAdFile;
import com.opos.mobad.api.params.INativeAdvanceData;
import com.opos.mobad.api.params.NativeAdvanceContainer;
import com.pdragon.ad.FeedAdsType;
import com.pdragon.common.UserApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OppoNative2Adapter extends DAUNativeAdapter {

    /**
     * TAG is static and shared; startRequestAd sets it once per request from the configured
     * platId.
     */
    private static String TAG = "695------Oppo Native2 ";

    // oppo广告类型标示
    public static final int ADPLAT_ID = 695;
    /**
     * Holds only the most recently built request; when both URLs are present, the icon request
     * replaces the image one.
     */
    private ImageRequest imageRequest;
    /**
     * Obtained in startRequestAd before the SDK load starts, so it is set by the time onAdSuccess
     * queues downloads.
     */
    private VolleySingleton singleton;
    /**
     * Both bitmaps are cleared at each load success, so bitmaps from an earlier ad are never
     * combined with the new one.
     */
    private Bitmap mImgBitmap = null;
    private Bitmap mIconBitmap = null;

    public OppoNative2Adapter(Context context,
                              DAUNativeConfig config, DAUAdPlatDistribConfig adPlatDistribConfig,
                              DAUNativeCoreListener listener) {
        super(context, config, adPlatDistribConfig, listener);

    }

    /**
     * The current ad. A failed download sets it to null, and the null then stops every later
     * download callback of that load.
     */
    private INativeAdvanceData mINativeAdData;
    private INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> refs) {
            // Load results after a timeout or while the Activity is finishing are ignored.
            if(isTimeOut || ctx == null ||((Activity) ctx).isFinishing()){
                return;
            }
            // A null or empty result list is reported as a failure rather than treated as success.
            if(refs==null || refs.size()==0){
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + refs.size());

            // Only the first ad of the list is used.
            mINativeAdData = refs.get(0);
            mImgBitmap = null;
            mIconBitmap = null;
            String imgurl = null;
            // Only the first image file counts; a null list, an empty list or a null first entry
            // leaves imgurl null.
            List<INativeAdFile> list = mINativeAdData.getImgFiles();
            if (list != null && list.size()>0) {
                INativeAdFile img = list.get(0);
                if(img!=null){
                    imgurl = img.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgurl);
            // 获取icon地址
            String iconurl = null;
            List<INativeAdFile> iconList = mINativeAdData.getIconFiles();
            if (iconList!=null && iconList.size()>0) {
                INativeAdFile icon = iconList.get(0);
                if(icon!=null){
                    iconurl = icon.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconurl);
            // A download is queued only for a non-empty URL, and the image and icon downloads run
            // independently on the shared queue.
            if (!TextUtils.isEmpty(imgurl)) {
                imageRequest = new ImageRequest(
                        imgurl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // mINativeAdData is checked so a response that arrives after the
                                // data is gone, or after the timeout, does nothing.
                                if(isTimeOut || mINativeAdData==null || ctx == null ||((Activity) ctx).isFinishing()){
                                    return;
                                }
                                log(" onResponse Img bitmap : " + response);
                                mImgBitmap = response;
                                // The view is built by whichever of the two downloads finishes
                                // second. A failed download reports failure; if either URL is
                                // empty, initView never runs and the request ends by the timeout.
                                if(mImgBitmap!=null && mIconBitmap!=null){
                                    initView();
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(isTimeOut || mINativeAdData==null || ctx == null ||((Activity) ctx).isFinishing()){
                                    return;
                                }
                                log(" 请求IMG图片失败 : ");
                                // Clearing the ad data stops the other download's callbacks. For
                                // example, if the image fails first, the icon response then finds
                                // mINativeAdData null and returns, so only one failure is
                                // reported.
                                mINativeAdData = null;
                                notifyRequestAdFail(" 请求IMG图片失败");
                            }
                        });
                // Volley delivers the response or error callback later; this method returns
                // without waiting for it.
                singleton.addToRequestQueue(imageRequest);
            }
            if (!TextUtils.isEmpty(iconurl)) {
                // 请求icon图
                imageRequest = new ImageRequest(
                        iconurl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                if(isTimeOut || mINativeAdData==null || ctx == null ||((Activity) ctx).isFinishing()){
                                    return;
                                }
                                log(" onResponse Icon bitmap : " + response);
                                // The icon follows the same rule as the image, and initView runs
                                // once both are set.
                                mIconBitmap = response;
                                if(mImgBitmap!=null && mIconBitmap!=null){
                                    initView();
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(isTimeOut || mINativeAdData==null || ctx == null ||((Activity) ctx).isFinishing()){
                                    return;
                                }
                                log(" 请求ICON图片失败 : ");
                                // Same as the image failure: later callbacks of this load stop,
                                // and one failure is reported.
                                mINativeAdData = null;
                                notifyRequestAdFail(" 请求ICON图片失败");
                            }
                        });
                singleton.addToRequestQueue(imageRequest);
            }
        }

        @Override
        public void onAdFailed(int i, String str) {
            if(isTimeOut || ctx == null ||((Activity) ctx).isFinishing()){
                return;
            }
            String logmsg = " code : "+i +" error : " +str;
            log(" 请求失败 msg : "+ logmsg);
            // The SDK error code and message are combined into the failure text, e.g. " code : 5
            // error : x".
            notifyRequestAdFail(logmsg);
        }
    };

    @Override
    public boolean startRequestAd(int adNum) {
        // TAG is set here rather than in log, so every log line of this request uses the
        // configured platId.
        TAG = adPlatConfig.platId + "------Oppo Native2 ";
        log("广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2){

            final String appid = ids[0];
            final String pid = ids[1];
            log(" appid : " + appid);
            log(" pid : " + pid);
            // ids needs at least two comma-separated values, e.g. "111,222"; an empty appid or pid
            // returns false without a failure notice.
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) ) {
                return false;
            }
            if(ctx ==null || ((Activity) ctx).isFinishing()){
                return false;
            }
            if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                log("no read phone state permission");
                return false;
            }
            // The Volley queue is fetched before the load starts, so the download callbacks can
            // queue on it.
            singleton = VolleySingleton.getInstance(UserApp.curApp());

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK init and load run on the UI thread; true is returned at once and the
                    // outcome arrives through mNativeAdListener.
                    OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                        @Override
                        public void onSuccess() {
                            // The load listener is passed when the ad is built, so the current
                            // mNativeAdListener receives this load's result.
                            NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(ctx, pid,mNativeAdListener);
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
     * Called from a Volley response callback only when mINativeAdData and both bitmaps are
     * non-null; Volley delivers these callbacks on the main thread, where views may be created.
     */
    private void initView(){

        // 第1步：定义一个容器类，来容纳Native广告View
        NativeAdvanceContainer advanceContainer = new NativeAdvanceContainer(ctx);

        // 第2步：装载广告图片View
        FrameLayout videoView = new FrameLayout(ctx);

        // The ad image sits inside videoView, which is passed on as the "media_view".
        ImageView videoImg = new ImageView(ctx);
        videoImg.setImageBitmap(mImgBitmap);
        videoView.addView(videoImg);
        advanceContainer.addView(videoView);

        // 第3步：装载广告Icon View
        ImageView iconLayout = new ImageView(ctx);
        iconLayout.setImageBitmap(mIconBitmap);
        advanceContainer.addView(iconLayout);

        // 第4步：装载行为按钮
        Button btnView = new Button(ctx);
        btnView.setText(mINativeAdData.getClickBnText());
        // The button itself is not clickable; clicks are handled through the container bound
        // below.
        btnView.setClickable(false);
        advanceContainer.addView(btnView);

        // 第5步：添加标题、副标题View
        TextView titleView = new TextView(ctx);
        titleView.setText(mINativeAdData.getTitle());
        advanceContainer.addView(titleView);

        TextView subTitleView = new TextView(ctx);
        subTitleView.setText(mINativeAdData.getDesc());
        advanceContainer.addView(subTitleView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        log(" mINativeAdData.getTitle() : "+ mINativeAdData.getTitle());
        log(" mINativeAdData.getDesc() : "+ mINativeAdData.getDesc());

        log(" 请求成功   ");
        HashMap<String,Object> map = new HashMap<String,Object>();
        // The content map describes the built views to the feed renderer under the keys and type
        // used for the admob data view.
        map.put("ration_name", "admob");
        map.put("company", "admob");
        map.put("parent_view", advanceContainer);
        map.put("media_view", videoView);
        map.put("active_view", btnView);
        map.put("icon_view", iconLayout);
        map.put("title_view", titleView);
        map.put("subtitle_view", subTitleView);
        map.put("click_button_txt", mINativeAdData.getClickBnText());
        map.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        // 监听广告的交互行为
        mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");
                notifyShowAd();
            }

            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");
                notifyClickAd();
            }

            @Override
            public void onError(int i, String s) {
                // Interaction errors are only logged and reach no notify method.
                log(" setInteractListener  onError i : "+ i + " s : " + s);
            }
        });

        List<View> clickableViewList = new ArrayList<>();
        // The whole container is registered as the clickable area of the ad.
        clickableViewList.add(advanceContainer);
        mINativeAdData.bindToView(ctx, advanceContainer, clickableViewList);

        List<DAUNativeAdsInfo> list = new ArrayList<DAUNativeAdsInfo>();
        // These callbacks only write log lines; showing and clicking are reported through the SDK
        // interaction listener above.
        DAUNativeAdsInfo dauNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log(" onShowNativeAd : ");
            }

            @Override
            public void onClickNativeAd(View view) {
                log(" onClickNativeAd : ");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log(" onRemoveNativeAd : ");
            }
        });
        dauNativeAdsInfo.setContent(map);
        list.add(dauNativeAdsInfo);
        // Success is reported with a list of exactly one ad.
        notifyRequestAdSuccess(list);
    }

    @Override
    public void onFinishClearCache() {
        // The listener is kept for the next request; an ad that is already loading received it
        // when it was created. The stored ad data and bitmaps are kept.
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout handling is left to the base class finish(); the isTimeOut checks drop any load
        // or download result that arrives later.
        finish();
    }

    private void log(String msg) {
        // Uses TAG as set at the start of the latest request.
        DAULogger.LogDByDebug(TAG + msg);
    }
}
