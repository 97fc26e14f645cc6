// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.content.Context;

import com.opos.mobad.api.listener.INativeAdvanceLoadListener;
import com.opos.mobad.api.params.INativeAdvanceData;

import java.util.Collections;

public class NativeAdvanceAd extends StubAd<INativeAdvanceLoadListener> {

    public NativeAdvanceAd(Context context, String pid, INativeAdvanceLoadListener listener) {
        super(pid, listener);
    }

    public void loadAd() {
        later(answer -> {
            if (answer.isError()) {
                listener.onAdFailed(answer.errorCode, answer.errorMsg);
            } else {
                listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(answer));
            }
        });
    }
}
