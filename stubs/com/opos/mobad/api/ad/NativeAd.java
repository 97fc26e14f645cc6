// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.content.Context;

import com.opos.mobad.api.listener.INativeAdListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeAd extends StubAd<INativeAdListener> {

    public NativeAd(Context context, String pid, INativeAdListener listener) {
        super(pid, listener);
    }

    public void loadAd() {
        later(answer -> {
            if (answer.isError()) {
                listener.onAdFailed(new NativeAdError(answer.errorCode, answer.errorMsg));
            } else {
                listener.onAdSuccess(Collections.<INativeAdData>singletonList(answer));
            }
        });
    }
}
