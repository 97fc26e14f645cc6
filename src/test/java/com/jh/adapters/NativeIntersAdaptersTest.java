/*
 * Checks the two native interstitial adapters. After loading, each draws a card over the
 * Activity's content, with the ad view as the card's first child and a close button as its second.
 * card() builds the adapter and sets the close button's position and size on the platform config;
 * show() loads the ad, checks isLoaded, shows it and returns the card's root. The close-button
 * cases run the same table against both adapters.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;

import org.junit.Test;

import java.util.Arrays;

/** The interstitial cards drawn over the Activity from a native ad. */
public class NativeIntersAdaptersTest extends AdapterTestBase {

    private DAUInterstitialAdapter card(int platId, int clsbtnPosition, String clsbtnSize) {
        DAUAdPlatDistribConfig plat = plat(platId, "30012345,ad");
        plat.clsbtnPosition = clsbtnPosition;
        plat.clsbtnSize = clsbtnSize;
        // Only 637 and 695 are passed here; any id other than 637 also gets the advance adapter.
        return platId == 637 ? new OppoNativeIntersAdapter(activity, new DAUInterstitialConfig(), plat, core)
                : new OppoNative2IntersAdapter(activity, new DAUInterstitialConfig(), plat, core);
    }

    /** Loads and shows the card; gives the card's root on the Activity. */
    private ViewGroup show(DAUInterstitialAdapter inters) throws Exception {
        assertTrue(inters.startRequestAd());
        awaitAnswer();
        assertTrue(inters.isLoaded());
        inters.startShowAd();
        idle();
        return topOfContent();
    }

    @Test
    public void nativeCardShowsOverTheActivityAndClosesWithItsButton() throws Exception {
        DAUInterstitialAdapter inters = card(637, 0, null);
        ViewGroup card = show(inters);
        // Clicking the ad inside the card's first child reports click but leaves this card open.
        child(card, 0, 0).performClick();
        assertEquals(1, ad.shows);
        assertEquals(1, ad.clicks);

        // Closing detaches the card from the Activity, and the adapter then reports that it is not
        // loaded.
        card.getChildAt(1).performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), core.events);
        assertEquals(null, card.getParent());
        assertFalse(inters.isLoaded());
    }

    @Test
    public void nativeAdvanceCardShowsOverTheActivityAndAClickClosesIt() throws Exception {
        DAUInterstitialAdapter inters = card(695, 0, null);
        ViewGroup card = show(inters);
        // On the advance card, a click on the ad also closes the card.
        child(card, 0, 0, 1).performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), core.events);
        assertEquals(null, card.getParent());
        assertFalse(inters.isLoaded());
    }

    @Test
    public void closeButtonTakesItsSizeAndPlaceFromTheConfig() throws Exception {
        for (int platId : new int[]{637, 695}) {
            // clsbtnPosition, clsbtnSize -> width, height, above the card
            Object[][] cases = {{0, "24", 36, 36, false}, {1, "24", 24, 24, false}, {2, "24", 24, 38, true},
                    {1, "big", 36, 36, false}, {1, "0", 36, 36, false}};
            // From the table: position 0 gives 36x36; position 1 with size "24" gives 24x24;
            // position 2 gives 24 wide and 38 high, above the card; a non-numeric size or "0"
            // falls back to 36x36.
            for (Object[] c : cases) {
                core.events.clear();
                View close = show(card(platId, (Integer) c[0], (String) c[1])).getChildAt(1);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close.getLayoutParams();
                String where = platId + " " + Arrays.toString(c);
                assertEquals(where, c[2], params.width);
                assertEquals(where, c[3], params.height);
                // Exactly one of ABOVE and ALIGN_TOP is set: above the card for position 2, on its
                // top edge otherwise.
                assertEquals(where, c[4], params.getRule(RelativeLayout.ABOVE) != 0);
                assertEquals(where, !(Boolean) c[4], params.getRule(RelativeLayout.ALIGN_TOP) != 0);
                // The background's intrinsic height is 58 for position 2 and 36 for the others.
                assertEquals(where, (Integer) c[0] == 2 ? 58 : 36, close.getBackground().getIntrinsicHeight());
                // Closing removes the card, so the next case's card is again the top of the
                // content.
                close.performClick();
            }
        }
    }
}
