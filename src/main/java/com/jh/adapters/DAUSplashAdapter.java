/*
 * Base for splash adapters: unlike the other kinds, it keeps both the container view and the
 * DAUSplashConfig, so subclasses can read its fetch time, show time and skip setting; subclasses
 * supply startRequestAd.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;

public abstract class DAUSplashAdapter extends DAUBaseAdapter {

    /** The view the framework gave for the splash. */
    protected ViewGroup rootView;
    protected DAUSplashConfig adzConfig;

    public DAUSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(context, adPlatConfig, listener);
        this.rootView = viewGroup;
        this.adzConfig = adzConfig;
    }

    public abstract boolean startRequestAd();
}
