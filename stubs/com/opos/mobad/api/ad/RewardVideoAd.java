// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.content.Context;

import com.opos.mobad.api.listener.IRewardVideoAdListener;

public class RewardVideoAd extends StubAd<IRewardVideoAdListener> {

    public RewardVideoAd(Context context, String pid, IRewardVideoAdListener listener) {
        super(pid, listener);
    }

    public void loadAd() {
        load(() -> listener.onAdSuccess(), (code, msg) -> listener.onAdFailed(code, msg));
    }

    /** The video starts playing. */
    public void showAd() {
        if (listener != null) {
            listener.onVideoPlayStart();
        }
    }
}
