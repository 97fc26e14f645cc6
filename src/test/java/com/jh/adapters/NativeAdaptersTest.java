/*
 * Checks the two native adapters. OppoNativeAdapter (platId 636) hands the framework a content map
 * of title, sub_title, img_url and icon_url, and reports show and click through the info object.
 * OppoNative2Adapter (platId 695) downloads both images from the local server and hands over ready
 * views under the keys of FeedAdsType.DATA_VIEW_ADMOB. The stub ad counts shows and clicks, so the
 * tests check both the recorded events and what reached the ad.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.config.DAUNativeConfig;
import com.opos.mobad.api.ad.StubAd;
import com.opos.mobad.api.params.StubAdData;
import com.pdragon.ad.FeedAdsType;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** The native ads handed to the framework: as content to draw, or as views. */
public class NativeAdaptersTest extends AdapterTestBase {

    /**
     * Gives 600 for the image and 100 for the icon, which shows which download landed in which
     * view.
     */
    private static int bitmapWidth(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void nativeDataAdHandsOnItsContentAndReportsShowAndClick() throws Exception {
        assertTrue(new OppoNativeAdapter(activity, new DAUNativeConfig(), plat(636, "30012345,ad"), core).startRequestAd(1));
        awaitAnswer();
        DAUNativeAdsInfo info = core.nativeAds.get(0);
        Map<String, Object> content = info.getContent();
        assertEquals("Castle Builder", content.get("title"));
        assertEquals("Build your castle", content.get("sub_title"));
        assertEquals(server + "/img.png", content.get("img_url"));
        assertEquals(server + "/icon.png", content.get("icon_url"));

        View shown = new View(activity);
        // Show and click can be passed any view; each reaches both the recorder and the stub ad
        // once.
        info.onShowNativeAd(shown);
        info.onClickNativeAd(shown);
        assertEquals(Arrays.asList("success", "show", "click"), core.events);
        assertEquals(1, ad.shows);
        assertEquals(1, ad.clicks);
    }

    @Test
    public void nativeDataAdWithoutAnImageOffersItsIcon() throws Exception {
        // With a null image URL, img_url falls back to the icon's URL.
        StubAd.setAnswer("icon-only", StubAdData.ad("Castle Builder", "Build your castle", null, server + "/icon.png", "Install", true));
        new OppoNativeAdapter(activity, new DAUNativeConfig(), plat(636, "30012345,icon-only"), core).startRequestAd(1);
        awaitAnswer();
        assertEquals(server + "/icon.png", core.nativeAds.get(0).getContent().get("img_url"));
    }

    @Test
    public void nativeAdvanceAdIsHandedOnAsViewsWithBothImagesDownloaded() throws Exception {
        assertTrue(new OppoNative2Adapter(activity, new DAUNativeConfig(), plat(695, "30012345,ad"), core).startRequestAd(1));
        awaitAnswer();
        Map<String, Object> content = core.nativeAds.get(0).getContent();
        assertEquals(FeedAdsType.DATA_VIEW_ADMOB, content.get("type"));
        assertEquals("Install", content.get("click_button_txt"));
        // media_view wraps the downloaded image in its first child.
        assertEquals(600, bitmapWidth(((ViewGroup) content.get("media_view")).getChildAt(0)));
        assertEquals(100, bitmapWidth((View) content.get("icon_view")));
        assertEquals("Castle Builder", ((TextView) content.get("title_view")).getText().toString());
        assertEquals(Arrays.asList("success"), core.events);

        // Before the view is attached only success is recorded; show arrives after it is attached
        // and the looper has run, and the click follows.
        View parent = (View) content.get("parent_view");
        activity.addContentView(parent, new ViewGroup.LayoutParams(-1, -2));
        idle();
        parent.performClick();
        assertEquals(Arrays.asList("success", "show", "click"), core.events);
    }

    @Test
    public void aNativeAdvanceAdFailsWithAnImageAndIsBuiltOnlyFromItsOwnImages() throws Exception {
        OppoNative2Adapter native2 = new OppoNative2Adapter(activity, new DAUNativeConfig(), plat(695, "30012345,ad"), core);
        // The server answers the icon path with 404, so the icon download fails.
        StubAd.setAnswer("ad", StubAdData.ad("Castle Builder", "Build your castle", server + "/img.png", server + "/missing.png", "Install", true));
        native2.startRequestAd(1);
        awaitAnswer();
        // Sleeps and drains the looper again so a later second report would be caught; only the
        // icon failure is recorded.
        Thread.sleep(300);
        idle();
        assertEquals(Arrays.asList("fail: 请求ICON图片失败"), core.events);

        // After onFinishClearCache the same adapter is asked again with the default answer, and
        // this time it succeeds.
        native2.onFinishClearCache();
        StubAd.setAnswer("ad", ad);
        native2.startRequestAd(1);
        waitFor(() -> core.events.size() == 2);
        assertEquals("success", core.events.get(1));

        // This ad has no icon URL; the count stays at two, so it gets no success from the earlier
        // ad's images.
        StubAd.setAnswer("ad", StubAdData.ad("Castle Builder", "Build your castle", server + "/img.png", null, "Install", true));
        native2.startRequestAd(1);
        idle();
        Thread.sleep(300);
        idle();
        assertEquals(2, core.events.size());
    }
}
