/*
 * Runs the attribution callback under Robolectric with a seeded conversion map, a weakly held
 * context and a listener that records what it hears as strings. Each test builds a fresh callback
 * through callback(), calls it, and then checks three things: the JSON stored under
 * "deeplinkAttribution" in the "appsflyer-data" preferences, the conversion map itself, and the
 * listener's record. forgetListener sets back to null what listen() installed, so no listener
 * carries over into the next test.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The deep-link attribution callback, run as the SDK runs it. */
@RunWith(RobolectricTestRunner.class)
public class AttributionCallbackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seeded by callback() on every call, so a second call in the same test resets campaign to
     * "winter".
     */
    private final Map<String, String> conversion = new HashMap<>();
    private final List<String> heard = new ArrayList<>();

    /**
     * Passing null as the context makes the weak reference empty from the start, which the last
     * test relies on.
     */
    private p.a callback(Object context) {
        conversion.put("media_source", "example_net");
        conversion.put("campaign", "winter");
        return new AppsFlyerLib$1(new AppsFlyerLib(), conversion, new WeakReference<>(context));
    }

    /**
     * Records an attribution as "attribution " plus its JSON and a failure as "failure " plus the
     * message, so tests can tell the two apart.
     */
    private void listen() {
        AppsFlyerLib.ͺ = new AppsFlyerConversionListener() {
            public void onAppOpenAttribution(Map<String, String> data) {
                heard.add("attribution " + new JSONObject(data));
            }

            public void onAttributionFailure(String error) {
                heard.add("failure " + error);
            }
        };
    }

    /**
     * Null when nothing was written under that key.
     */
    private String sent() {
        SharedPreferences data = app.getSharedPreferences("appsflyer-data", 0);
        return data.getString("deeplinkAttribution", null);
    }

    @After
    public void forgetListener() {
        AppsFlyerLib.ͺ = null;
    }

    @Test
    public void deepLinkDataIsMergedSentAndHandedToTheListener() throws Exception {
        listen();
        Map<String, String> deepLink = new HashMap<>();
        deepLink.put("campaign", "deeplink");
        deepLink.put("af_dp", "game://level/3");
        callback(app).ˎ(deepLink);

        // Three keys: campaign is taken from the deep link, media_source is kept from the
        // conversion map, and af_dp is added.
        JSONObject merged = new JSONObject(sent());
        assertEquals(3, merged.length());
        assertEquals("deeplink", merged.getString("campaign"));
        assertEquals("example_net", merged.getString("media_source"));
        // The conversion map is changed in place, not only the stored copy.
        assertEquals("deeplink", conversion.get("campaign"));
        assertEquals(1, heard.size());
        // The listener gets the same merged data that was stored.
        assertEquals(merged.toString(), new JSONObject(heard.get(0).substring("attribution ".length())).toString());
    }

    @Test
    public void aFailureSendsTheDataItHasAndTellsTheListenerOnlyWhenThereIsOne() throws Exception {
        // With no listener installed, a failure stores nothing.
        callback(app).ˋ("network unreachable");
        assertNull(sent());

        // Once a listener exists, the failure stores the unmerged conversion data and passes the
        // error text on.
        listen();
        callback(app).ˋ("network unreachable");
        assertEquals("winter", new JSONObject(sent()).getString("campaign"));
        assertEquals(1, heard.size());
        assertEquals("failure network unreachable", heard.get(0));
    }

    @Test
    public void withItsContextGoneTheCallbackSendsNothingButStillTellsTheListener() {
        listen();
        // With no context, neither call stores anything, yet the listener hears both calls, which
        // gives two entries.
        callback(null).ˎ(new HashMap<>());
        callback(null).ˋ("network unreachable");
        assertNull(sent());
        assertEquals(2, heard.size());
    }
}
