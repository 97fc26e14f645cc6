// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.app.Activity;

import com.opos.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends StubAd<IInterstitialAdListener> {

    public InterstitialAd(Activity activity, String pid) {
        super(pid, null);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdReady(), (code, msg) -> listener.onAdFailed(code, msg));
    }

    public void showAd() {
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
