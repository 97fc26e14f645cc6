// Stand-in for the AppsFlyer attribution SDK: only the parts that AppsFlyerLib$1 calls.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Holds no anonymous or local class: javac would name it AppsFlyerLib$1, the callback's name.
 */
public class AppsFlyerLib {

    /** The conversion listener the app registered, or null. */
    public static AppsFlyerConversionListener ͺ;

    /** Keeps the named data in the app's "appsflyer-data" preferences, where the sender takes it from. */
    static void access$4000(Context context, String name, String data) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(name, data).apply();
    }

    /** Hands the conversion data to the conversion listener. */
    static void access$5500(Map<String, String> conversionData) {
        if (ͺ != null) {
            ͺ.onAppOpenAttribution(conversionData);
        }
    }
}
