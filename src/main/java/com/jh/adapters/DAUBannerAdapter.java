package com.jh.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.pdragon.game.R;

/**
 * Banner kinds show their ad in rootView through addAdView.
 */
public abstract class DAUBannerAdapter extends DAUBaseAdapter {

    /** The banner container the framework gave. */
    protected ViewGroup rootView;
    /**
     * On by default. hideCloseBtn only matters if called before addAdView.
     */
    private boolean showCloseBtn = true;

    public DAUBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config,
                            DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(context, adPlatConfig, listener);
        this.rootView = viewGroup;
    }

    public abstract boolean startRequestAd();

    public abstract void onPause();

    public abstract void onResume();

    /** For ads that bring their own close button. */
    protected void hideCloseBtn() {
        showCloseBtn = false;
    }

    /**
     * Shows the ad in the banner container, in place of the one before, with the banner's close
     * button over its top right corner unless hidden.
     */
    protected void addAdView(View adView) {
        // Drops the previous ad and its close button, so the container holds only this ad.
        rootView.removeAllViews();
        rootView.addView(adView);
        if (showCloseBtn) {
            ImageView closeBtn = new ImageView(ctx);
            closeBtn.setImageResource(R.drawable.ic_ad_close);
            closeBtn.setOnClickListener(v -> {
                // The container is emptied before the framework hears of the close.
                rootView.removeAllViews();
                notifyCloseAd();
            });
            // FrameLayout.LayoutParams: the top right gravity holds only when rootView is a
            // FrameLayout.
            rootView.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }
}
