// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.opos.mobad.api.params.StubAdData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * What the ad objects share. The example or a test sets what each placement answers, and makes
 * the user's taps, closes and rewards on the SDK's own views through the listener of the last ad
 * made for a placement.
 */
public abstract class StubAd<L> {

    private static final Map<String, StubAdData> answers = new HashMap<>();
    private static final Map<String, StubAd<?>> lastAds = new HashMap<>();

    final String pid;
    /** The listener the SDK calls; null once the ad is destroyed. */
    public L listener;

    StubAd(String pid, L listener) {
        this.pid = pid;
        this.listener = listener;
        lastAds.put(pid, this);
    }

    public static void setAnswer(String pid, StubAdData answer) {
        answers.put(pid, answer);
    }

    @SuppressWarnings("unchecked")
    public static <T extends StubAd<?>> T last(String pid) {
        return (T) lastAds.get(pid);
    }

    /** Hands this placement's answer on later, on the main thread, unless the ad is destroyed by then. */
    void later(Consumer<StubAdData> then) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                then.accept(answers.getOrDefault(pid, StubAdData.error(-1, "no ad for " + pid)));
            }
        });
    }

    /** Answers a load: ready for an ad, failed with the code and message of an error. */
    void load(Runnable ready, BiConsumer<Integer, String> failed) {
        later(answer -> {
            if (answer.isError()) {
                failed.accept(answer.errorCode, answer.errorMsg);
            } else {
                ready.run();
            }
        });
    }

    public void destroyAd() {
        listener = null;
    }
}
