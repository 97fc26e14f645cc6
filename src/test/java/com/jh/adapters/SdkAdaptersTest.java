/*
 * Walks each ad type that the SDK draws itself through load, show and user actions, and checks the
 * events each adapter reports to core, in order. Each test starts a request for placement "ad" and
 * waits with awaitAnswer(). It then takes the SDK object from StubAd.last("ad") and calls that
 * object's listener directly to act out the user's taps, closes and rewards.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.opos.mobad.api.ad.BannerAd;
import com.opos.mobad.api.ad.InterstitialAd;
import com.opos.mobad.api.ad.InterstitialVideoAd;
import com.opos.mobad.api.ad.RewardVideoAd;
import com.opos.mobad.api.ad.SplashAd;
import com.opos.mobad.api.ad.StubAd;

import org.junit.Test;

import java.util.Arrays;

/** The ads that the SDK draws itself: banner, interstitial, splash, rewarded and interstitial video. */
public class SdkAdaptersTest extends AdapterTestBase {

    @Test
    public void bannerShowsTheSdkViewAndItsCloseHoldsTheNextBannerBack() throws Exception {
        FrameLayout box = new FrameLayout(activity);
        assertTrue(new OppoBannerAdapter(box, activity, new DAUBannerConfig(), plat(636, "30012345,ad"), core).startRequestAd());
        awaitAnswer();
        // BannerAd fills its TextView with the answer's title, so a single child with that title
        // shows that the SDK's own view was placed in the box.
        assertEquals(1, box.getChildCount());
        assertEquals("Castle Builder", ((TextView) box.getChildAt(0)).getText().toString());

        BannerAd sdk = StubAd.last("ad");
        // Taps and closes go straight to the listener the adapter registered. The banner reports
        // no show event, only success, click and close.
        sdk.listener.onAdClick();
        sdk.listener.onAdClose();
        assertEquals(Arrays.asList("success", "click", "close"), core.events);
        // After the close, a second banner into the same box is refused at once.
        assertFalse(new OppoBannerAdapter(box, activity, new DAUBannerConfig(), plat(636, "30012345,ad"), core).startRequestAd());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        OppoInterstitialAdapter inters = new OppoInterstitialAdapter(activity, new DAUInterstitialConfig(), plat(636, "30012345,ad"), core);
        assertTrue(inters.startRequestAd());
        // The adapter is not loaded until the SDK's answer arrives.
        assertFalse(inters.isLoaded());
        awaitAnswer();
        assertTrue(inters.isLoaded());

        // InterstitialAd.showAd calls onAdShow, which the adapter reports as show.
        inters.startShowAd();
        InterstitialAd sdk = StubAd.last("ad");
        sdk.listener.onAdClick();
        sdk.listener.onAdClose();
        assertEquals(Arrays.asList("success", "show", "click", "close"), core.events);
    }

    @Test
    public void splashAsksWithItsFetchTimeoutAndTheAppsNameAndShows() throws Exception {
        OppoSplashAdapter splash = new OppoSplashAdapter(new FrameLayout(activity), activity, splashConfig(5, 0), plat(636, "30012345,ad"), core);
        assertTrue(splash.startRequestAd());
        awaitAnswer();
        SplashAd sdk = StubAd.last("ad");
        // These fields record the SplashAdParams the adapter built from its config and from the
        // app's name and description.
        assertEquals(3500, sdk.params.fetchTimeout);
        assertEquals("Oppo Ads", sdk.params.title);
        assertEquals("游戏创造快乐", sdk.params.desc);

        sdk.listener.onAdClick();
        // SplashAd loads in its constructor and calls onAdShow when the answer is an ad, so
        // success and show come before the click. onAdDismissed is reported as close.
        sdk.listener.onAdDismissed();
        assertEquals(Arrays.asList("success", "show", "click", "close"), core.events);
    }

    @Test
    public void rewardedVideoPlaysRewardsAndCloses() throws Exception {
        OppoVideoAdapter video = new OppoVideoAdapter(activity, new DAUVideoConfig(), plat(636, "30012345,ad"), core);
        assertTrue(video.startRequestAd());
        awaitAnswer();
        assertTrue(video.isLoaded());

        // RewardVideoAd.showAd calls onVideoPlayStart, which the adapter reports as video started.
        video.startShowAd();
        RewardVideoAd sdk = StubAd.last("ad");
        sdk.listener.onVideoPlayComplete();
        sdk.listener.onReward("coins", 10);
        sdk.listener.onVideoPlayClose(30);
        // The reward event carries nothing after its colon, even though onReward was given data.
        assertEquals(Arrays.asList("success", "video started", "video completed", "rewarded:", "video closed"), core.events);
    }

    @Test
    public void interstitialVideoLoadsShowsAndCloses() throws Exception {
        OppoVideoIntersAdapter inters = new OppoVideoIntersAdapter(activity, new DAUInterstitialConfig(), plat(694, "30012345,ad"), core);
        assertTrue(inters.startRequestAd());
        awaitAnswer();
        assertTrue(inters.isLoaded());

        inters.startShowAd();
        InterstitialVideoAd sdk = StubAd.last("ad");
        sdk.listener.onAdClick();
        sdk.listener.onAdClose();
        assertEquals(Arrays.asList("success", "show", "click", "close"), core.events);
        // After the close, the adapter no longer counts as loaded.
        assertFalse(inters.isLoaded());
    }
}
