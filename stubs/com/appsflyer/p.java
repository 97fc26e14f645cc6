// Stand-in for the AppsFlyer attribution SDK: only the parts that AppsFlyerLib$1 calls.
package com.appsflyer;

import java.util.Map;

/** Fetches the deep link's conversion data and answers through an {@link a}. */
public class p {

    public interface a {
        /** The conversion data arrived. */
        void ˎ(Map<String, String> conversionData);

        /** Fetching it failed. */
        void ˋ(String error);
    }
}
