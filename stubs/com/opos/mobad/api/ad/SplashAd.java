// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.app.Activity;

import com.opos.mobad.api.listener.ISplashAdListener;
import com.opos.mobad.api.params.SplashAdParams;

/** Loads as it is made, and shows at once when the placement answers an ad. */
public class SplashAd extends StubAd<ISplashAdListener> {

    public final SplashAdParams params;

    public SplashAd(Activity activity, String pid, ISplashAdListener listener, SplashAdParams params) {
        super(pid, listener);
        this.params = params;
        load(() -> this.listener.onAdShow(), (code, msg) -> this.listener.onAdFailed(code, msg));
    }
}
