/*
 * Base for interstitial adapters: it passes the Activity, platform config and listener up to
 * DAUBaseAdapter and keeps no zone config, leaving request, show and loaded check to subclasses.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUInterstitialAdapter extends DAUBaseAdapter {

    public DAUInterstitialAdapter(Context context, DAUInterstitialConfig config,
                                  DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adPlatConfig, listener);
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();
}
