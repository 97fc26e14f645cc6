// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.app.Activity;

import com.opos.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends StubAd<IInterstitialVideoAdListener> {

    public InterstitialVideoAd(Activity activity, String pid, IInterstitialVideoAdListener listener) {
        super(pid, listener);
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
