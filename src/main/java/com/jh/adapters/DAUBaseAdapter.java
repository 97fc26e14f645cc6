package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.listenser.DAUCoreListener;

/**
 * What every kind of adapter shares: the Activity it works in, its platform's config, the core
 * listener it reports to, and the end of a request.
 */
public abstract class DAUBaseAdapter {

    protected Context ctx;
    protected DAUAdPlatDistribConfig adPlatConfig;
    /** True once the request has ended; the SDK's answers after that are dropped. */
    protected boolean isTimeOut = false;
    protected DAUCoreListener coreListener;

    /**
     * Package private, so only classes in com.jh.adapters extend it directly.
     */
    DAUBaseAdapter(Context ctx, DAUAdPlatDistribConfig adPlatConfig, DAUCoreListener coreListener) {
        this.ctx = ctx;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    /** The framework calls this when the ad took too long. */
    public abstract void requestTimeOut();

    /** Lets go of the ad and its views. */
    public abstract void onFinishClearCache();

    /**
     * isTimeOut is set before the clear, so answers arriving during or after it are dropped.
     */
    protected void finish() {
        isTimeOut = true;
        onFinishClearCache();
    }

    protected void notifyRequestAdSuccess() {
        // Each notify passes this, so one core listener can tell its adapters apart.
        coreListener.onReceiveAdSuccess(this);
    }

    protected void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
    }

    protected void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    protected void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    protected void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
