/*
 * Base for native adapters: the zone config is not kept, and a successful request reports its ads
 * through notifyRequestAdSuccess(List), which casts the core listener to DAUNativeCoreListener,
 * the type its constructor requires.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;

import java.util.List;

public abstract class DAUNativeAdapter extends DAUBaseAdapter {

    public DAUNativeAdapter(Context context, DAUNativeConfig config,
                            DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener listener) {
        super(context, adPlatConfig, listener);
    }

    /** Asks for up to adNum ads. */
    public abstract boolean startRequestAd(int adNum);

    protected void notifyRequestAdSuccess(List<DAUNativeAdsInfo> ads) {
        ((DAUNativeCoreListener) coreListener).onReceiveNativeAdSuccess(this, ads);
    }
}
