// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.opos.mobad.api.listener.IBannerAdListener;

public class BannerAd extends StubAd<IBannerAdListener> {

    private final TextView adView;

    public BannerAd(Activity activity, String pid) {
        super(pid, null);
        adView = new TextView(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        later(answer -> {
            if (answer.isError()) {
                listener.onAdFailed(answer.errorCode, answer.errorMsg);
            } else {
                adView.setText(answer.getTitle());
                listener.onAdReady();
            }
        });
    }

    /** The SDK's banner view: the ad's title. */
    public View getAdView() {
        return adView;
    }
}
