/*
 * Base for rewarded video adapters: besides request, show and loaded check, subclasses follow the
 * Activity's pause and resume, and they report video start, completion, reward and close through
 * helpers that cast the core listener to DAUVideoCoreListener, the type the constructor requires.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

public abstract class DAUVideoAdapter extends DAUBaseAdapter {

    public DAUVideoAdapter(Context context, DAUVideoConfig config,
                           DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, adPlatConfig, listener);
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onPause();

    public abstract void onResume();

    protected void notifyVideoStarted() {
        ((DAUVideoCoreListener) coreListener).onVideoStarted(this);
    }

    protected void notifyVideoCompleted() {
        ((DAUVideoCoreListener) coreListener).onVideoCompleted(this);
    }

    /**
     * The reward string reaches the framework unchanged.
     */
    protected void notifyVideoRewarded(String reward) {
        ((DAUVideoCoreListener) coreListener).onVideoRewarded(this, reward);
    }

    protected void notifyCloseVideoAd() {
        ((DAUVideoCoreListener) coreListener).onCloseVideoAd(this);
    }
}
