/*
 * Coordinates one shared ad SDK initialization for all adapters, and holds state they share: a
 * banner cooldown and a runtime-permission check. Adapters call getInstance().init with a Context,
 * an app id and a callback. While init has not succeeded, callbacks are queued in
 * mCallbackListener and run from the SDK's success listener. Once isLoadSuccess is set, callbacks
 * run at once instead. canShowBanner and setBannerCloseTime share mBannerCloseTime, so a close
 * recorded by one caller holds back the next banner for two minutes.
 */
package com.jh.adapters;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.jh.utils.DAULogger;
import com.opos.mobad.api.InitParams;
import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IInitListener;
import com.pdragon.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide wrapper around the MobAdManager SDK. Init is started once, and again after a
 * failure, and adapters queue callbacks until it reports success.
 */
public class OppoSdkManager {

    private static String TAG = "OppoSdkManager";

    /** banner 刷新时间间隔(ms) */
    private static long BANNER_UPDATE_TIME = 2 * 60 * 1000;
    private static OppoSdkManager mSdkManager;
    boolean isInit = false;
    /**
     * Time of the last banner close, in the same units callers pass to canShowBanner. While it is
     * 0, the first check passes for any time above 120000.
     */
    private long mBannerCloseTime = 0;
    boolean isLoadSuccess = false;

    /**
     * Callbacks added while isLoadSuccess is false; each is run when the SDK reports success.
     */
    List<initSdkCallback> mCallbackListener = new ArrayList<>();


    /**
     * Double-checked lazy creation: the second null check, made under the class lock, stops two
     * threads from each building an instance.
     */
    public static OppoSdkManager getInstance(){
        if(mSdkManager == null){
            synchronized (OppoSdkManager.class) {
                if(mSdkManager == null){
                    mSdkManager = new OppoSdkManager();
                }
            }
        }
        return mSdkManager;
    }
    public boolean isInitSuccess() {
        return isLoadSuccess;
    }

    public void init(Context ctx, String appid ,initSdkCallback callback){
        // A missing context or an empty app id returns before the callback is queued, so that
        // callback is never run.
        if (ctx == null || TextUtils.isEmpty(appid)) {
            return;
        }
        // After success, the callback runs synchronously on the caller's thread instead of being
        // queued.
        if (isLoadSuccess) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (callback != null) {
            mCallbackListener.add(callback);
        }
        // isInit is set before the SDK call, so later calls only queue callbacks. onFailed
        // clears isInit, so the next call retries and queued callbacks fire on its success.
        if (!isInit) {
            isInit = true;
            // Start time, used only to log how long init took.
            final long time = System.currentTimeMillis();
            InitParams initParams = new InitParams.Builder().build();
            MobAdManager.getInstance().init(ctx, appid, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    isLoadSuccess = true;
                    DAULogger.LogDByDebug("onSuccess time : " + (System.currentTimeMillis() - time));
                    // Runs every queued callback, including those added before an earlier failed
                    // attempt.
                    for (initSdkCallback c : mCallbackListener){
                        c.onSuccess();
                    }
                }

                @Override
                public void onFailed(String s) {
                    isInit = false;
                }
            });
        }

    }
    public interface initSdkCallback{
        public void onSuccess();
    }

    public boolean canShowBanner(long time) {
        DAULogger.LogDByDebug("canShowBanner time : " + time);
        DAULogger.LogDByDebug("canShowBanner mBannerCloseTime : " + mBannerCloseTime);
        // The test is strictly greater. With mBannerCloseTime 1000, time 121000 gives 120000 >
        // 120000, which is false; 121001 passes.
        return time - mBannerCloseTime > BANNER_UPDATE_TIME;
    }

    public void setBannerCloseTime(long time) {
        mBannerCloseTime = time;
    }

    public boolean hasNecessaryPMSGranted() {
        // Runtime permissions apply above API 22; older devices are treated as granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {//6.0才用动态权限
            // Both the phone-state and the external-storage write permission must be granted; if
            // either is missing the result is false.
            return ActivityCompat
                    .checkSelfPermission(UserApp.curApp(), Manifest.permission.READ_PHONE_STATE)
                    ==
                    PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(UserApp.curApp(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }



}
