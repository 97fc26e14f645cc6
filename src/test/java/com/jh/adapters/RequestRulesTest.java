/*
 * Drives all thirteen ad adapters through the checks made before a request and through answers
 * that arrive after a timeout or a cache clear. Each test builds adapters against the activity and
 * core from AdapterTestBase, starts requests, calls idle(), and then compares core.events, the
 * list of what the adapters reported. StubAd.last tells whether an SDK ad object was ever made for
 * a placement id. A null result there shows that the request stopped before it reached the SDK.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;

import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUVideoConfig;
import com.opos.mobad.api.ad.StubAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What every adapter checks before it asks the SDK, and what it does with answers after a timeout. */
public class RequestRulesTest extends AdapterTestBase {

    /** A request of each of the thirteen adapters. */
    private List<BooleanSupplier> requests(String adIdVals) {
        // One container serves every adapter that takes a view. Each lambda builds its adapter
        // only when it is called, so each getAsBoolean makes a fresh adapter and a fresh request.
        FrameLayout box = new FrameLayout(activity);
        // The two native adapters take a count of 1 in startRequestAd; the other eleven take no
        // argument.
        return Arrays.asList(
                () -> new OppoBannerAdapter(box, activity, new DAUBannerConfig(), plat(636, adIdVals), core).startRequestAd(),
                () -> new OppoInterstitialAdapter(activity, new DAUInterstitialConfig(), plat(636, adIdVals), core).startRequestAd(),
                () -> new OppoSplashAdapter(box, activity, splashConfig(5, 1), plat(636, adIdVals), core).startRequestAd(),
                () -> new OppoVideoAdapter(activity, new DAUVideoConfig(), plat(636, adIdVals), core).startRequestAd(),
                () -> new OppoVideoIntersAdapter(activity, new DAUInterstitialConfig(), plat(694, adIdVals), core).startRequestAd(),
                () -> new OppoNativeAdapter(activity, new DAUNativeConfig(), plat(636, adIdVals), core).startRequestAd(1),
                () -> new OppoNative2Adapter(activity, new DAUNativeConfig(), plat(695, adIdVals), core).startRequestAd(1),
                () -> new OppoNativeBannerAdapter(box, activity, new DAUBannerConfig(), plat(637, adIdVals), core).startRequestAd(),
                () -> new OppoNative2BannerAdapter(box, activity, new DAUBannerConfig(), plat(695, adIdVals), core).startRequestAd(),
                () -> new OppoNativeIntersAdapter(activity, new DAUInterstitialConfig(), plat(637, adIdVals), core).startRequestAd(),
                () -> new OppoNative2IntersAdapter(activity, new DAUInterstitialConfig(), plat(695, adIdVals), core).startRequestAd(),
                () -> new OppoNativeSplashAdapter(box, activity, splashConfig(5, 1), plat(637, adIdVals), core).startRequestAd(),
                () -> new OppoNative2SplashAdapter(box, activity, splashConfig(5, 1), plat(695, adIdVals), core).startRequestAd());
    }

    @Test
    public void anAdIdWithoutAppidOrPidIsRefusedSilently() {
        // Each value lacks one of the two comma-separated parts: there is no comma, an empty
        // second part, an empty first part, or an empty second part followed by another comma.
        for (String adIdVals : new String[]{"30012345", "30012345,", ",refused", "30012345,,"}) {
            for (BooleanSupplier request : requests(adIdVals)) {
                // The value itself is the assertion message, so a failure names the form that got
                // through.
                assertFalse(adIdVals, request.getAsBoolean());
            }
        }
        idle();
        assertEquals(Collections.emptyList(), core.events);
        // As in the other tests, the part after the comma is the key StubAd.last uses, so a null
        // here shows that the ",refused" value never produced an SDK ad object.
        assertNull(StubAd.last("refused"));
    }

    @Test
    public void withoutThePermissionsNothingIsAskedForAndTheInterstitialsAndVideosSayWhy() {
        // Robolectric's shadow of the application denies READ_PHONE_STATE, so every adapter finds
        // the permission missing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Both ids are present, so the missing permission is the only reason left to refuse.
        for (BooleanSupplier request : requests("30012345,refused")) {
            assertFalse(request.getAsBoolean());
        }
        idle();
        // Five of the thirteen are interstitials or videos: interstitial, video, video
        // interstitial and the two native interstitials. Each of these reports the same failure
        // once, while the banners, splashes and plain natives refuse without a word.
        assertEquals(Collections.nCopies(5, "fail:no read phone state permission"), core.events);
        assertNull(StubAd.last("refused"));
    }

    @Test
    public void answersAfterATimeoutAreDropped() throws Exception {
        sdkReady();
        OppoNative2Adapter native2 = new OppoNative2Adapter(activity, new DAUNativeConfig(), plat(695, "30012345,ad"), core);
        // native2 gets an idle() between its request and its timeout; the other three time out
        // right after starting.
        assertTrue(native2.startRequestAd(1));
        idle();
        native2.requestTimeOut();
        OppoNativeAdapter nativeAd = new OppoNativeAdapter(activity, new DAUNativeConfig(), plat(636, "30012345,ad"), core);
        assertTrue(nativeAd.startRequestAd(1));
        nativeAd.requestTimeOut();
        OppoNative2BannerAdapter banner = new OppoNative2BannerAdapter(new FrameLayout(activity), activity, new DAUBannerConfig(), plat(695, "30012345,ad"), core);
        assertTrue(banner.startRequestAd());
        banner.requestTimeOut();
        OppoInterstitialAdapter inters = new OppoInterstitialAdapter(activity, new DAUInterstitialConfig(), plat(636, "30012345,ad"), core);
        assertTrue(inters.startRequestAd());
        inters.requestTimeOut();

        idle();
        // The sleep and the second idle() give any answer that was posted late a chance to be
        // handled. An empty event list therefore shows that every late answer was dropped, not
        // merely still pending.
        Thread.sleep(500);
        idle();
        assertEquals(Collections.emptyList(), core.events);
        // Even if the SDK answered with an ad, a timed-out interstitial must not count as loaded.
        assertFalse(inters.isLoaded());
    }

    @Test
    public void clearedAdaptersLoadAgain() throws Exception {
        OppoVideoAdapter video = new OppoVideoAdapter(activity, new DAUVideoConfig(), plat(636, "30012345,ad"), core);
        OppoNativeIntersAdapter inters = new OppoNativeIntersAdapter(activity, new DAUInterstitialConfig(), plat(637, "30012345,ad"), core);
        // There are two rounds, and the second shows that onFinishClearCache leaves both adapters
        // able to request and load again.
        for (int round = 0; round < 2; round++) {
            core.events.clear();
            assertTrue(video.startRequestAd());
            assertTrue(inters.startRequestAd());
            // waitFor holds until two events are in, one from each adapter; the list was cleared
            // at the start of the round, so only this round's events count.
            waitFor(() -> core.events.size() == 2);
            assertEquals(Arrays.asList("success", "success"), core.events);
            assertTrue(video.isLoaded() && inters.isLoaded());
            video.onFinishClearCache();
            inters.onFinishClearCache();
        }
    }

    @Test
    public void aClearedNativeInterstitialDropsItsPicture() throws Exception {
        sdkReady();
        OppoNativeIntersAdapter inters = new OppoNativeIntersAdapter(activity, new DAUInterstitialConfig(), plat(637, "30012345,ad"), core);
        assertTrue(inters.startRequestAd());
        idle();
        // The cache is cleared right after the request. The sleep and idle() then let any later
        // answer through, and no answer may report success or mark the adapter loaded.
        inters.onFinishClearCache();

        Thread.sleep(300);
        idle();
        assertEquals(Collections.emptyList(), core.events);
        assertFalse(inters.isLoaded());
    }
}
