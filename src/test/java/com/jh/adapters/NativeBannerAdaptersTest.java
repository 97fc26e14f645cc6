/*
 * Checks the two native banner adapters, OppoNativeBannerAdapter (637) and
 * OppoNative2BannerAdapter (695). Both draw the ad's picture, title and description into a
 * FrameLayout box and add a close button as the box's second child. banners holds a factory for
 * each adapter, taking adIdVals, so the refusal tests run the same cases against both. Each case
 * clears events first and expects exactly one report.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.config.DAUBannerConfig;
import com.opos.mobad.api.ad.StubAd;
import com.opos.mobad.api.params.NativeAdvanceContainer;
import com.opos.mobad.api.params.StubAdData;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** The banners drawn from a native ad's image, title and description. */
public class NativeBannerAdaptersTest extends AdapterTestBase {

    private FrameLayout box;

    /**
     * The lambdas read box when applied, not when the list is built, so they use the current
     * test's box.
     */
    private final List<Function<String, DAUBannerAdapter>> banners = Arrays.asList(
            adIdVals -> new OppoNativeBannerAdapter(box, activity, new DAUBannerConfig(), plat(637, adIdVals), core),
            adIdVals -> new OppoNative2BannerAdapter(box, activity, new DAUBannerConfig(), plat(695, adIdVals), core));

    @Before
    public void makeBox() {
        box = new FrameLayout(activity);
    }

    @Test
    public void nativeBannerIsDrawnIntoTheContainerAndClosesWithItsButton() throws Exception {
        assertTrue(new OppoNativeBannerAdapter(box, activity, new DAUBannerConfig(), plat(637, "30012345,ad"), core).startRequestAd());
        awaitAnswer();
        // The row is the first child of box's first child; its children 1 and 2 are the title and
        // the description.
        View row = child(box, 0, 0);
        assertEquals("Castle Builder", ((TextView) child(row, 1)).getText().toString());
        assertEquals("Build your castle", ((TextView) child(row, 2)).getText().toString());
        // The ad counts a show as the banner is drawn, yet no show event reaches the recorder.
        assertEquals(1, ad.shows);

        row.performClick();
        // Child 1 of box is the close button; closing empties the box.
        box.getChildAt(1).performClick();
        assertEquals(Arrays.asList("success", "click", "close"), core.events);
        assertEquals(1, ad.clicks);
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void nativeAdvanceBannerIsDrawnIntoTheContainerAndClosesWithItsButton() throws Exception {
        activity.addContentView(box, new FrameLayout.LayoutParams(-1, -2));
        assertTrue(new OppoNative2BannerAdapter(box, activity, new DAUBannerConfig(), plat(695, "30012345,ad"), core).startRequestAd());
        awaitAnswer();
        // The advance banner sits directly in box as a NativeAdvanceContainer, one level higher
        // than the other adapter's row.
        NativeAdvanceContainer banner = (NativeAdvanceContainer) box.getChildAt(0);
        assertEquals("Castle Builder", ((TextView) child(banner, 0, 1)).getText().toString());
        assertEquals(1, ad.shows);

        banner.performClick();
        box.getChildAt(1).performClick();
        assertEquals(Arrays.asList("success", "click", "close"), core.events);
    }

    @Test
    public void anAdWithoutTextOrPictureOrWhosePictureFailsIsRefused() throws Exception {
        StubAd.setAnswer("no-text", StubAdData.ad(null, "", server + "/img.png", null, null, true));
        StubAd.setAnswer("no-url", StubAdData.ad("Castle Builder", "Build your castle", null, null, null, true));
        StubAd.setAnswer("gone", StubAdData.ad("Castle Builder", "Build your castle", server + "/gone.png", null, null, true));
        for (Function<String, DAUBannerAdapter> banner : banners) {
            // Each pair holds an answer name and the text its failure must contain: no title with
            // an empty description, no image or icon URL, and an image URL the server answers with
            // 404.
            for (String[] refusal : new String[][]{{"no-text", "文本为空"}, {"no-url", "request failed"}, {"gone", "网络图片请求失败"}}) {
                core.events.clear();
                banner.apply("30012345," + refusal[0]).startRequestAd();
                awaitAnswer();
                assertEquals(1, core.events.size());
                assertTrue(core.events.get(0), core.events.get(0).startsWith("fail:") && core.events.get(0).contains(refusal[1]));
            }
        }
    }

    @Test
    public void anInvalidAdFailsAndAnIconStandsInForAMissingImage() throws Exception {
        StubAd.setAnswer("invalid", StubAdData.ad("Castle Builder", "Build your castle", server + "/img.png", null, null, false));
        StubAd.setAnswer("icon-only", StubAdData.ad("Castle Builder", "Build your castle", null, server + "/icon.png", null, true));
        for (Function<String, DAUBannerAdapter> banner : banners) {
            core.events.clear();
            banner.apply("30012345,invalid").startRequestAd();
            // Waits a fixed time rather than for a report, so a second report would also show up;
            // exactly one is expected, ending in " ad is not valid".
            idle();
            Thread.sleep(300);
            idle();
            assertEquals(1, core.events.size());
            assertTrue(core.events.get(0).endsWith(" ad is not valid"));

            core.events.clear();
            // With no image URL the icon is used instead, and the banner succeeds.
            banner.apply("30012345,icon-only").startRequestAd();
            awaitAnswer();
            assertEquals(Arrays.asList("success"), core.events);
        }
    }
}
