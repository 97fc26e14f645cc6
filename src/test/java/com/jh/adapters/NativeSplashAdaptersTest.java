/*
 * Checks the two native splash adapters. OppoNativeSplashAdapter draws into the Activity's splash
 * layout, found by R.id.alimama_layout_iv, while OppoNative2SplashAdapter draws into the
 * FrameLayout handed to it. splashConfig sets the countdown length and whether the skip button is
 * shown. With the skip button, the countdown reports close when it runs out, and a skip click
 * reports close once and stops the countdown.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pdragon.game.R;

import org.junit.Test;

import java.util.Arrays;

/** The splashes drawn from a native ad: image, texts, button, skip button with its countdown. */
public class NativeSplashAdaptersTest extends AdapterTestBase {

    @Test
    public void nativeSplashDrawsIntoTheSplashLayoutAndClosesWhenItsCountdownEnds() throws Exception {
        OppoNativeSplashAdapter splash = new OppoNativeSplashAdapter(new FrameLayout(activity), activity, splashConfig(2, 1), plat(637, "30012345,ad"), core);
        assertTrue(splash.startRequestAd());
        awaitAnswer();
        // In the layout, child 1 is the title and child 4 holds the skip button; the countdown
        // text is two levels inside it and starts at showMaxTime, here 2.
        ViewGroup layout = activity.findViewById(R.id.alimama_layout_iv);
        assertEquals("Castle Builder", ((TextView) layout.getChildAt(1)).getText().toString());
        TextView countdown = (TextView) child(layout, 4, 0, 0);
        assertEquals("2", countdown.getText().toString());

        // Clicking the image reports click but does not close the splash.
        layout.getChildAt(0).performClick();
        assertEquals(Arrays.asList("success", "show", "click"), core.events);
        waitFor(() -> core.events.contains("close"));
        // The countdown shows "0" by the time close is reported.
        assertEquals("0", countdown.getText().toString());
        assertEquals(1, ad.shows);
    }

    @Test
    public void nativeAdvanceSplashDrawsIntoTheFrameworksViewAndClosesWhenSkipped() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.addContentView(root, new FrameLayout.LayoutParams(-1, -1));
        new OppoNative2SplashAdapter(root, activity, splashConfig(5, 1), plat(695, "30012345,ad"), core).startRequestAd();
        awaitAnswer();
        // The advance splash is two levels into root: child 2 is the description, child 3 the
        // clickable area, and child 4 the skip button.
        ViewGroup splash = (ViewGroup) child(root, 0, 0);
        assertEquals("Build your castle", ((TextView) splash.getChildAt(2)).getText().toString());

        splash.getChildAt(3).performClick();
        child(splash, 4, 0, 1).performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), core.events);
        activity.finish();
    }

    @Test
    public void aSkippedSplashClosesOnceAndItsCountdownStops() throws Exception {
        new OppoNativeSplashAdapter(new FrameLayout(activity), activity, splashConfig(1, 1), plat(637, "30012345,ad"), core).startRequestAd();
        FrameLayout root = new FrameLayout(activity);
        activity.addContentView(root, new FrameLayout.LayoutParams(-1, -1));
        new OppoNative2SplashAdapter(root, activity, splashConfig(1, 1), plat(695, "30012345,ad"), core).startRequestAd();
        // Both splashes run at once against one recorder, so four events means success and show
        // from each.
        waitFor(() -> core.events.size() == 4);
        ViewGroup layout = activity.findViewById(R.id.alimama_layout_iv);
        // Skips both: child 4 of the layout and child 4 of the advance splash.
        layout.getChildAt(4).performClick();
        child(root, 0, 0, 4).performClick();

        // After 1.5 s, past the one-second countdown, only one close from each splash has arrived,
        // and the text still reads "1", so skipping stopped the countdown.
        Thread.sleep(1500);
        idle();
        assertEquals(Arrays.asList("close", "close"), core.events.subList(4, core.events.size()));
        assertEquals("1", ((TextView) child(layout, 4, 0, 0)).getText().toString());
    }

    @Test
    public void withoutTheSkipButtonNoCountdownClosesTheSplash() throws Exception {
        new OppoNativeSplashAdapter(new FrameLayout(activity), activity, splashConfig(1, 0), plat(637, "30012345,ad"), core).startRequestAd();
        awaitAnswer();
        ViewGroup layout = activity.findViewById(R.id.alimama_layout_iv);
        // The layout has five children even with skipBtn 0, yet no close is reported after the
        // one-second countdown.
        assertEquals(5, layout.getChildCount());
        Thread.sleep(1500);
        idle();
        assertEquals(Arrays.asList("success", "show"), core.events);
    }
}
