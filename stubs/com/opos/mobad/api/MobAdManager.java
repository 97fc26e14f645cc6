// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opos.mobad.api.listener.IInitListener;

import java.util.ArrayList;
import java.util.List;

public class MobAdManager {

    private static final MobAdManager instance = new MobAdManager();

    /** The app ids the SDK was started with, in order. */
    public final List<String> appIds = new ArrayList<>();

    public static MobAdManager getInstance() {
        return instance;
    }

    /** When set, init fails with this message, as without a network. */
    public String failure;

    /** Init succeeds, or fails if a failure is set, later, on the main thread. */
    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        appIds.add(appId);
        String failed = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed == null) {
                listener.onSuccess();
            } else {
                listener.onFailed(failed);
            }
        });
    }
}
