/*
 * Drives each Oppo ad adapter through scripted jobs under Robolectric and stands in for everything
 * around it: Framework plays the ad framework as every kind of core listener, StubAd canned
 * answers play the SDK's replies, and a local HttpServer serves the images that native ads link
 * to. Each job prints a header, clears the shared event list, builds an adapter and calls
 * request(), which waits until Framework records a request answer. The job then shows the ad,
 * clicks views or calls the SDK object's listener by hand, and ends with onFinishClearCache.
 * Posted main-looper work is run through idle() and waitFor().
 */
package com.jh.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.p;
import com.jh.adapters.DAUBaseAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.adapters.OppoBannerAdapter;
import com.jh.adapters.OppoInterstitialAdapter;
import com.jh.adapters.OppoNative2Adapter;
import com.jh.adapters.OppoNative2BannerAdapter;
import com.jh.adapters.OppoNative2IntersAdapter;
import com.jh.adapters.OppoNative2SplashAdapter;
import com.jh.adapters.OppoNativeAdapter;
import com.jh.adapters.OppoNativeBannerAdapter;
import com.jh.adapters.OppoNativeIntersAdapter;
import com.jh.adapters.OppoNativeSplashAdapter;
import com.jh.adapters.OppoSdkApp;
import com.jh.adapters.OppoSplashAdapter;
import com.jh.adapters.OppoVideoAdapter;
import com.jh.adapters.OppoVideoIntersAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.ad.BannerAd;
import com.opos.mobad.api.ad.InterstitialAd;
import com.opos.mobad.api.ad.InterstitialVideoAd;
import com.opos.mobad.api.ad.RewardVideoAd;
import com.opos.mobad.api.ad.SplashAd;
import com.opos.mobad.api.ad.StubAd;
import com.opos.mobad.api.params.StubAdData;
import com.pdragon.game.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The project's start: does the ad framework's part for each job (configs, adapters, the user's
 * taps) under Robolectric, and prints what comes back. Run: mvn -q test -Dtest=OppoAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class OppoAdsExample {

    /**
     * Collects every adapter report; job() and request() clear its events, so heard() only sees
     * the current step.
     */
    private final Framework core = new Framework();
    private Activity activity;
    /**
     * Base URL of the local image server; serveImages sets it, and it must be set before the stub
     * answers that embed it.
     */
    private String server;

    @Test
    public void run() throws Exception {
        // Started first because the native stub answers below build their image URLs from server.
        HttpServer http = serveImages();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front; READ_PHONE_STATE is denied only in the last job,
        // so every earlier job runs with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The splash layout is loaded so that the native splash job can find
        // R.id.alimama_layout_iv in this Activity.
        activity.setContentView(R.layout.splash);

        // Canned SDK answers, keyed by the same strings that the adIdVals below use after the
        // comma; sdk-ad has no image, icon or button text.
        StubAd.setAnswer("sdk-ad", StubAdData.ad("Dragon Quest", "Play now", null, null, null, true));
        StubAd.setAnswer("native-ad", StubAdData.ad("Castle Builder", "Build your castle", server + "/img.png",
                server + "/icon.png", "Install", true));
        // Its image points at /gone.png, which the server answers with 404, so any load of that
        // image fails.
        StubAd.setAnswer("broken-ad", StubAdData.ad("No picture", "Its image is gone", server + "/gone.png", null, null, true));
        // An error answer, used by the empty-ad video request in the last job.
        StubAd.setAnswer("empty-ad", StubAdData.error(40001, "no ad to fill"));

        job("app start: the SDK is started with the first SPLASH platform's appid");
        DAUSplashConfig zone = new DAUSplashConfig();
        // Three platforms with different platIds and appids, so the printed appIds show which
        // entry initApp took.
        zone.adPlatDistribConfigs = Arrays.asList(plat(108, "other-app,x"), plat(637, "30012345,native-ad"), plat(636, "30099999,sdk-ad"));
        DAUAdzManager.getInstance().adzConfigs.put("SPLASH", zone);
        new OppoSdkApp().initApp(app);
        // Runs whatever initApp posted to the main looper before appIds are read.
        idle();
        say("SDK started with " + MobAdManager.getInstance().appIds);

        job("SDK interstitial");
        OppoInterstitialAdapter inters = new OppoInterstitialAdapter(activity, new DAUInterstitialConfig(), plat(636, "30012345,sdk-ad"), core);
        request(inters.startRequestAd());
        say("isLoaded " + inters.isLoaded());
        inters.startShowAd();
        // startShowAd may post its work, so the looper is idled before the SDK object is fetched.
        idle();
        // The SDK object made for pid sdk-ad; calling its listener plays the SDK reporting a click
        // and then a close.
        InterstitialAd sdkInters = StubAd.last("sdk-ad");
        sdkInters.listener.onAdClick();
        sdkInters.listener.onAdClose();
        // Each job ends by letting the adapter drop its ad and views.
        inters.onFinishClearCache();

        job("SDK splash");
        // skipOutTime is 3.5 s with no skip button; the fetch timeout printed next is read back
        // from the params the SDK object was given, so it shows what came of the 3.5.
        OppoSplashAdapter splash = new OppoSplashAdapter(new FrameLayout(activity), activity, splashConfig(3.5, 5, 0), plat(636, "30012345,sdk-ad"), core);
        request(splash.startRequestAd());
        SplashAd sdkSplash = StubAd.last("sdk-ad");
        say("fetch timeout " + sdkSplash.params.fetchTimeout + " ms, title \"" + sdkSplash.params.title
                + "\", description \"" + sdkSplash.params.desc + "\"");
        sdkSplash.listener.onAdClick();
        sdkSplash.listener.onAdDismissed();
        splash.onFinishClearCache();

        job("rewarded video");
        OppoVideoAdapter video = new OppoVideoAdapter(activity, new DAUVideoConfig(), plat(636, "30012345,sdk-ad"), core);
        request(video.startRequestAd());
        say("isLoaded " + video.isLoaded());
        video.startShowAd();
        RewardVideoAd sdkVideo = StubAd.last("sdk-ad");
        // Plays the SDK's video events in order: completion, reward, then close.
        sdkVideo.listener.onVideoPlayComplete();
        sdkVideo.listener.onReward();
        sdkVideo.listener.onVideoPlayClose(30);
        video.onFinishClearCache();

        job("interstitial video");
        OppoVideoIntersAdapter videoInters = new OppoVideoIntersAdapter(activity, new DAUInterstitialConfig(), plat(694, "30012345,sdk-ad"), core);
        request(videoInters.startRequestAd());
        say("isLoaded " + videoInters.isLoaded());
        videoInters.startShowAd();
        idle();
        InterstitialVideoAd sdkVideoInters = StubAd.last("sdk-ad");
        sdkVideoInters.listener.onAdClick();
        sdkVideoInters.listener.onAdClose();
        videoInters.onFinishClearCache();

        job("native data ad");
        OppoNativeAdapter nativeAd = new OppoNativeAdapter(activity, new DAUNativeConfig(), plat(636, "30012345,native-ad"), core);
        // Asks for one ad; during the wait, Framework stored the returned list in nativeAds.
        request(nativeAd.startRequestAd(1));
        DAUNativeAdsInfo info = core.nativeAds.get(0);
        say("content " + info.getContent());
        View shown = new View(activity);
        // The framework's show and click reports go through DAUNativeAdsInfo to the listener that
        // the adapter gave it.
        info.onShowNativeAd(shown);
        info.onClickNativeAd(shown);
        nativeAd.onFinishClearCache();

        job("native advance ad handed on as views");
        OppoNative2Adapter native2 = new OppoNative2Adapter(activity, new DAUNativeConfig(), plat(695, "30012345,native-ad"), core);
        request(native2.startRequestAd(1));
        // The advance ad's content is a map of fields and ready views; parent_view is the view to
        // place.
        Map<String, Object> views = core.nativeAds.get(0).getContent();
        say("content type " + views.get("type") + ", button \"" + views.get("click_button_txt") + "\", views "
                + describe((View) views.get("parent_view")));
        View parentView = (View) views.get("parent_view");
        // Attached to the Activity and idled so the view sits in a window before it is clicked; it
        // is removed afterwards.
        activity.addContentView(parentView, new ViewGroup.LayoutParams(-1, -2));
        idle();
        parentView.performClick();
        ((ViewGroup) parentView.getParent()).removeView(parentView);
        native2.onFinishClearCache();

        // One container shared by the three banner jobs; a banner shown through
        // DAUBannerAdapter.addAdView replaces what was there, with the ad at index 0 and, unless
        // hidden, the close button at index 1.
        FrameLayout bannerBox = new FrameLayout(activity);
        activity.addContentView(bannerBox, new ViewGroup.LayoutParams(-1, -2));

        job("native banner");
        OppoNativeBannerAdapter nativeBanner = new OppoNativeBannerAdapter(bannerBox, activity, new DAUBannerConfig(), plat(637, "30012345,native-ad"), core);
        request(nativeBanner.startRequestAd());
        say("banner container holds " + describe(bannerBox));
        ((ViewGroup) bannerBox.getChildAt(0)).getChildAt(0).performClick();
        // When addAdView added a close button, index 1 is that button; its click empties the
        // container and reports close.
        bannerBox.getChildAt(1).performClick();
        nativeBanner.onFinishClearCache();

        job("native advance banner");
        OppoNative2BannerAdapter native2Banner = new OppoNative2BannerAdapter(bannerBox, activity, new DAUBannerConfig(), plat(695, "30012345,native-ad"), core);
        request(native2Banner.startRequestAd());
        say("banner container holds " + describe(bannerBox));
        bannerBox.getChildAt(0).performClick();
        bannerBox.getChildAt(1).performClick();
        native2Banner.onFinishClearCache();

        job("SDK banner");
        OppoBannerAdapter banner = new OppoBannerAdapter(bannerBox, activity, new DAUBannerConfig(), plat(636, "30012345,sdk-ad"), core);
        request(banner.startRequestAd());
        say("banner container holds " + describe(bannerBox));
        // The SDK banner's own listener is driven by hand, as with the other SDK ads.
        BannerAd sdkBanner = StubAd.last("sdk-ad");
        sdkBanner.listener.onAdClick();
        sdkBanner.listener.onAdClose();
        banner.onFinishClearCache();
        // A second banner adapter built right after the close; its startRequestAd result is
        // printed directly, not awaited through request().
        say("mistake, a banner asked for within two minutes of a close: startRequestAd "
                + new OppoBannerAdapter(bannerBox, activity, new DAUBannerConfig(), plat(636, "30012345,sdk-ad"), core).startRequestAd());

        job("native interstitial, close button above the card");
        DAUAdPlatDistribConfig cardPlat = plat(637, "30012345,native-ad");
        // Position 2 places the close button above the card, at 24 dp taken from clsbtnSize.
        cardPlat.clsbtnPosition = 2;
        cardPlat.clsbtnSize = "24";
        OppoNativeIntersAdapter nativeInters = new OppoNativeIntersAdapter(activity, new DAUInterstitialConfig(), cardPlat, core);
        request(nativeInters.startRequestAd());
        say("isLoaded " + nativeInters.isLoaded());
        nativeInters.startShowAd();
        // Assumes the card is the view most recently added to the Activity's content.
        ViewGroup card = topOfContent();
        say("card on the Activity " + describe(card));
        ((ViewGroup) card.getChildAt(0)).getChildAt(0).performClick();
        card.getChildAt(1).performClick();
        nativeInters.onFinishClearCache();

        job("native advance interstitial, closed by a click on its title");
        DAUAdPlatDistribConfig card2Plat = plat(695, "30012345,native-ad");
        // Position 1 puts the close button on the card, at 20 dp.
        card2Plat.clsbtnPosition = 1;
        card2Plat.clsbtnSize = "20";
        OppoNative2IntersAdapter native2Inters = new OppoNative2IntersAdapter(activity, new DAUInterstitialConfig(), card2Plat, core);
        request(native2Inters.startRequestAd());
        native2Inters.startShowAd();
        // Lets startShowAd's posted work run before the card is looked up.
        idle();
        ViewGroup card2 = topOfContent();
        say("card on the Activity " + describe(card2));
        ((ViewGroup) ((ViewGroup) card2.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        native2Inters.onFinishClearCache();

        job("native splash in the splash layout, counting down from 2");
        // skipOutTime 3 s and showMaxTime 2 s, with the skip countdown on; the test then reads the
        // ad from the Activity's alimama_layout_iv layout, not from the FrameLayout passed in.
        OppoNativeSplashAdapter nativeSplash = new OppoNativeSplashAdapter(new FrameLayout(activity), activity, splashConfig(3, 2, 1), plat(637, "30012345,native-ad"), core);
        request(nativeSplash.startRequestAd());
        RelativeLayout splashLayout = activity.findViewById(R.id.alimama_layout_iv);
        say("splash layout holds " + describe(splashLayout));
        splashLayout.getChildAt(0).performClick();
        // No close is clicked here: with showMaxTime at 2 s the splash closes itself well inside
        // waitFor's 10 s, and job() cleared earlier close events, so only this one counts.
        waitFor(() -> core.heard("close"));
        nativeSplash.onFinishClearCache();

        job("native advance splash in the framework's view, skipped");
        FrameLayout splashBox = new FrameLayout(activity);
        activity.addContentView(splashBox, new ViewGroup.LayoutParams(-1, -1));
        // showMaxTime 5 s with the skip button on, so the skip click below comes before the splash
        // would close itself.
        OppoNative2SplashAdapter native2Splash = new OppoNative2SplashAdapter(splashBox, activity, splashConfig(3, 5, 1), plat(695, "30012345,native-ad"), core);
        request(native2Splash.startRequestAd());
        // The indexes here and below follow the view tree that the next line prints.
        ViewGroup splashRoot = (ViewGroup) ((ViewGroup) splashBox.getChildAt(0)).getChildAt(0);
        say("the view holds " + describe(splashRoot));
        splashRoot.getChildAt(0).performClick();
        ViewGroup skip = (ViewGroup) ((ViewGroup) splashRoot.getChildAt(4)).getChildAt(0);
        skip.getChildAt(1).performClick();
        native2Splash.onFinishClearCache();

        job("deep-link attribution callback");
        // The listener only prints what it receives, so any attribution or failure handed to it
        // appears in the output.
        AppsFlyerLib.ͺ = new AppsFlyerConversionListener() {
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                say("listener: attribution " + conversionData);
            }

            public void onAttributionFailure(String error) {
                say("listener: failure \"" + error + "\"");
            }
        };
        // Conversion data for the callback's constructor below.
        Map<String, String> conversion = new HashMap<>();
        conversion.put("media_source", "example_net");
        conversion.put("campaign", "winter");
        // AppsFlyerLib$1 is an anonymous inner class, so its constructor takes the enclosing
        // AppsFlyerLib instance first; setAccessible is needed because that class is not reachable
        // from this package.
        Constructor<?> make = Class.forName("com.appsflyer.AppsFlyerLib$1")
                .getDeclaredConstructor(AppsFlyerLib.class, Map.class, WeakReference.class);
        make.setAccessible(true);
        // Built around a fresh AppsFlyerLib, the conversion map and a weak reference to the
        // Application.
        p.a callback = (p.a) make.newInstance(new AppsFlyerLib(), conversion, new WeakReference<>(app));
        Map<String, String> deepLink = new HashMap<>();
        deepLink.put("campaign", "deeplink");
        deepLink.put("af_dp", "game://level/3");
        callback.ˎ(deepLink);
        // Reads what the call above left in the appsflyer-data preferences, or null if nothing was
        // stored.
        say("sent deeplinkAttribution " + sent(app));
        callback.ˋ("network unreachable");

        job("mistakes the adapters check for");
        // adIdVals holds only the appid, so there is no pid after a comma; the result is printed,
        // not awaited.
        say("adIdVals without a pid: startRequestAd "
                + new OppoInterstitialAdapter(activity, new DAUInterstitialConfig(), plat(636, "30012345"), core).startRequestAd());
        // empty-ad answers with the stub error, so request() returns on a request failed event.
        OppoVideoAdapter empty = new OppoVideoAdapter(activity, new DAUVideoConfig(), plat(636, "30012345,empty-ad"), core);
        request(empty.startRequestAd());
        // broken-ad's image URL gets a 404 from the server.
        request(new OppoNativeIntersAdapter(activity, new DAUInterstitialConfig(), plat(637, "30012345,broken-ad"), core).startRequestAd());
        // Denied last, so only the request built next runs without it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        say("without READ_PHONE_STATE: startRequestAd "
                + new OppoVideoAdapter(activity, new DAUVideoConfig(), plat(636, "30012345,sdk-ad"), core).startRequestAd());

        activity.finish();
        // Stops the server at once, with no delay for exchanges still running.
        http.stop(0);
    }

    /**
     * Sets only platId and adIdVals; the close button fields stay 0 and null unless a job sets
     * them.
     */
    private static DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /**
     * skipOutTime and showMaxTime are in seconds; skipBtn 1 turns the skip countdown on.
     */
    private static DAUSplashConfig splashConfig(double skipOutTime, double showMaxTime, int skipBtn) {
        DAUSplashConfig config = new DAUSplashConfig();
        config.skipOutTime = skipOutTime;
        config.showMaxTime = showMaxTime;
        config.skipBtn = skipBtn;
        return config;
    }

    /** Serves a 600x300 blue image and a 100x100 red icon; anything else is not found. */
    private HttpServer serveImages() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build server; a
        // backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Map<String, byte[]> files = new HashMap<>();
        files.put("/img.png", png(600, 300, Color.BLUE));
        files.put("/icon.png", png(100, 100, Color.RED));
        http.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A missing path gets 404 with length -1, which means no body is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response for found and missing paths alike.
            exchange.close();
        });
        http.start();
        server = "http://127.0.0.1:" + http.getAddress().getPort();
        return http;
    }

    private static byte[] png(int width, int height, int color) {
        // An ARGB_8888 bitmap filled with one colour and encoded as PNG; the quality value 100
        // does not matter for lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String sent(Application app) {
        // Mode 0 is MODE_PRIVATE; null comes back when the key was never written.
        return app.getSharedPreferences("appsflyer-data", 0).getString("deeplinkAttribution", null);
    }

    private ViewGroup topOfContent() {
        // addContentView appends, so the last child of the content view is the one added most
        // recently; with no children, getChildAt(-1) returns null.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** A view and what it holds, one level down. */
    private static String describe(View view) {
        // Example: a FrameLayout that holds an ImageView and a LinearLayout of three views prints
        // FrameLayout[ImageView, LinearLayout[3]].
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            List<String> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Nested groups print only their class and child count, which keeps the output one
                // level deep; other views recurse only to add their TextView text.
                children.add(child instanceof ViewGroup ? child.getClass().getSimpleName() + "[" + ((ViewGroup) child).getChildCount() + "]"
                        : describe(child));
            }
            text.append(children);
        }
        return text.toString();
    }

    private void job(String name) {
        System.out.println();
        System.out.println("== " + name);
        // Clearing here keeps a heard() check from matching an event from an earlier job.
        core.events.clear();
    }

    private static void say(String line) {
        System.out.println("   " + line);
    }

    /** Prints what startRequestAd said, then waits for the adapter's answer. */
    private void request(boolean started) throws InterruptedException {
        say("startRequestAd " + started);
        // Cleared after startRequestAd returns; the wait ends on the first event that starts with
        // request, which covers request success, request success with a count, and request failed.
        core.events.clear();
        waitFor(() -> core.heard("request"));
    }

    private static void idle() {
        // Runs the main looper's due tasks, so work that adapters posted there happens at this
        // point.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 10 s, about 500 rounds, and idles the looper before each
        // check so that answers posted from other threads can arrive; a miss ends in
        // AssertionError.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("no answer in 10 s");
    }

    /** The framework's side: a core listener for every kind of ad, printing each call. */
    static class Framework implements DAUBannerCoreListener, DAUInterstitialCoreListener, DAUSplashCoreListener,
            DAUVideoCoreListener, DAUNativeCoreListener {
        /**
         * Every event as text, in arrival order; heard() matches by prefix.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Replaced by each native success; read right after request() returns.
         */
        List<DAUNativeAdsInfo> nativeAds;

        boolean heard(String prefix) {
            return events.stream().anyMatch(event -> event.startsWith(prefix));
        }

        private void hear(DAUBaseAdapter adapter, String event) {
            events.add(event);
            // Prints the reporting adapter's class, so each line shows which adapter spoke.
            say(adapter.getClass().getSimpleName() + " -> " + event);
        }

        public void onReceiveAdSuccess(DAUBaseAdapter adapter) {
            hear(adapter, "request success");
        }

        public void onReceiveNativeAdSuccess(DAUBaseAdapter adapter, List<DAUNativeAdsInfo> ads) {
            nativeAds = ads;
            // The event still starts with request success, so request() stops waiting on it too.
            hear(adapter, "request success, " + ads.size() + " ad");
        }

        public void onReceiveAdFailed(DAUBaseAdapter adapter, String error) {
            hear(adapter, "request failed:" + error);
        }

        public void onShowAd(DAUBaseAdapter adapter) {
            hear(adapter, "show");
        }

        public void onClickAd(DAUBaseAdapter adapter) {
            hear(adapter, "click");
        }

        public void onCloseAd(DAUBaseAdapter adapter) {
            hear(adapter, "close");
        }

        public void onVideoStarted(DAUBaseAdapter adapter) {
            hear(adapter, "video started");
        }

        public void onVideoCompleted(DAUBaseAdapter adapter) {
            hear(adapter, "video completed");
        }

        public void onVideoRewarded(DAUBaseAdapter adapter, String reward) {
            hear(adapter, "video rewarded \"" + reward + "\"");
        }

        public void onCloseVideoAd(DAUBaseAdapter adapter) {
            hear(adapter, "video closed");
        }
    }
}
