// Stand-in for the AppsFlyer attribution SDK: only the parts that AppsFlyerLib$1 calls.
package com.appsflyer;

import java.util.Map;

/** The app's listener for attribution. */
public interface AppsFlyerConversionListener {

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String error);
}
