/*
 * Sets up what the adapter tests share: a local HTTP server that serves two generated PNGs, a
 * fresh Activity showing R.layout.splash with phone-state and storage permissions granted, a
 * cleared OppoSdkManager singleton, and a stub answer registered under the placement "ad".
 * Adapters report to core, a Recorder that turns each listener call into a string in events, so
 * tests compare event lists. The SDK stub and the image loads answer asynchronously, so tests
 * drain the main looper with idle() or poll with waitFor() and awaitAnswer() until a report
 * arrives.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUVideoCoreListener;
import com.opos.mobad.api.ad.StubAd;
import com.opos.mobad.api.params.StubAdData;
import com.pdragon.game.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The framework's part for the tests: an Activity showing the splash layout with the permissions
 * granted, a fresh SDK manager, images served on 127.0.0.1 and a core listener that records.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdapterTestBase {

    /** Serves /img.png (600x300) and /icon.png (100x100); anything else is not found. */
    protected static String server;
    /**
     * JUnit makes a new test instance for each test, so events starts empty every time.
     */
    protected final Recorder core = new Recorder();
    protected Application app;
    protected Activity activity;
    /** What the placement "ad" answers. */
    protected StubAdData ad;

    @BeforeClass
    public static void serveImages() throws IOException {
        // The server field is static; this guard keeps the method from starting a second server
        // once one is known.
        if (server != null) {
            return;
        }
        Map<String, byte[]> files = new HashMap<>();
        files.put("/img.png", png(600, 300));
        files.put("/icon.png", png(100, 100));
        // Port 0 lets the system pick a free port; the real port is read back into server after
        // start.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 means no body, which the 404 needs; otherwise the exact byte count is
            // sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            // Closing ends the exchange so the client sees the response complete.
            exchange.close();
        });
        http.start();
        server = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Encodes an all-black image of the given size as PNG bytes; tests read back the width (600 or
     * 100) to tell the image from the icon.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Before
    public void setUpActivity() throws Exception {
        // Sets the private static mSdkManager to null by reflection before each test, so manager
        // state such as a finished init does not carry over from an earlier test.
        Field manager = OppoSdkManager.class.getDeclaredField("mSdkManager");
        manager.setAccessible(true);
        manager.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // These are the two permissions hasNecessaryPMSGranted checks; a test can deny one of them
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Splash adapters look up R.id.alimama_layout_iv in this layout.
        activity.setContentView(R.layout.splash);
        // The default answer carries both texts, both image URLs on the local server, "Install" as
        // the button text and the valid flag true; tests read its shows and clicks counters.
        ad = StubAdData.ad("Castle Builder", "Build your castle", server + "/img.png", server + "/icon.png", "Install", true);
        StubAd.setAnswer("ad", ad);
    }

    /**
     * adIdVals joins the appid and the placement with a comma, as in "30012345,ad".
     */
    protected static DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /**
     * skipOutTime is fixed at 3.5; the splash tests show that showMaxTime sets the countdown's
     * start in seconds and that skipBtn 1 makes the countdown close the splash.
     */
    protected static DAUSplashConfig splashConfig(double showMaxTime, int skipBtn) {
        DAUSplashConfig config = new DAUSplashConfig();
        config.skipOutTime = 3.5;
        config.showMaxTime = showMaxTime;
        config.skipBtn = skipBtn;
        return config;
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper that are due now.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, draining the main looper each round so work posted
        // from other threads runs; it throws if the condition never holds.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("waited 10 s in vain");
    }

    /** Waits for the adapter's first report. */
    protected void awaitAnswer() throws InterruptedException {
        waitFor(() -> !core.events.isEmpty());
    }

    /** Gives the SDK's init time to succeed, and lets the network answer what is pending. */
    protected void sdkReady() {
        OppoSdkManager.getInstance().init(app, "30012345", null);
        idle();
    }

    /** The view that the Activity's content got last, such as an interstitial's card. */
    protected ViewGroup topOfContent() {
        // android.R.id.content holds the layout set in setUpActivity first, so its last child is
        // whatever was added after it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Walks down by child index at each level: child(box, 0, 0) is the first child of box's first
     * child. The cast fails if a step is not a ViewGroup.
     */
    protected static View child(View parent, int... path) {
        for (int index : path) {
            parent = ((ViewGroup) parent).getChildAt(index);
        }
        return parent;
    }

    /**
     * Implements all five core listener types so one object can be handed to any adapter; each
     * call appends a short string to events, and failures carry their message after "fail:".
     */
    protected static class Recorder implements DAUBannerCoreListener, DAUInterstitialCoreListener,
            DAUSplashCoreListener, DAUVideoCoreListener, DAUNativeCoreListener {
        public final List<String> events = new ArrayList<>();
        /**
         * The list from the last native success; null until one arrives.
         */
        public List<DAUNativeAdsInfo> nativeAds;

        public void onReceiveAdSuccess(DAUBaseAdapter adapter) {
            events.add("success");
        }

        public void onReceiveNativeAdSuccess(DAUBaseAdapter adapter, List<DAUNativeAdsInfo> ads) {
            nativeAds = ads;
            events.add("success");
        }

        public void onReceiveAdFailed(DAUBaseAdapter adapter, String error) {
            events.add("fail:" + error);
        }

        public void onShowAd(DAUBaseAdapter adapter) {
            events.add("show");
        }

        public void onClickAd(DAUBaseAdapter adapter) {
            events.add("click");
        }

        public void onCloseAd(DAUBaseAdapter adapter) {
            events.add("close");
        }

        public void onVideoStarted(DAUBaseAdapter adapter) {
            events.add("video started");
        }

        public void onVideoCompleted(DAUBaseAdapter adapter) {
            events.add("video completed");
        }

        public void onVideoRewarded(DAUBaseAdapter adapter, String reward) {
            events.add("rewarded:" + reward);
        }

        public void onCloseVideoAd(DAUBaseAdapter adapter) {
            events.add("video closed");
        }
    }
}
