/*
 * Handles the result of a deep-link lookup through the p.a callback. On success it merges the
 * returned entries into the shared conversion map, passes the map as JSON under
 * "deeplinkAttribution" to a static helper, then hands the map to a second static helper. On
 * failure it sends the unmerged map and reports the error, but only when AppsFlyerLib.ͺ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements p.a
{
  private AppsFlyerLib appsFlyerLib;
  private Map conversionData;
  private WeakReference contextReference;

  AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map conversionData, WeakReference contextReference)
  {
    this.appsFlyerLib = appsFlyerLib;
    this.conversionData = conversionData;
    this.contextReference = contextReference;
  }

  public final void ˎ(Map<String, String> deepLinkData)
  {
    // Entries with a key already in the conversion map overwrite its value.
    for (String key : deepLinkData.keySet())
    {
      this.conversionData.put(key, deepLinkData.get(key));
    }
    sendAttributionData(this.conversionData);
    AppsFlyerLib.access$5500(this.conversionData);
  }

  public final void ˋ(String error)
  {
    // When ͺ is null, nothing is sent and the error is dropped.
    if (AppsFlyerLib.ͺ != null)
    {
      sendAttributionData(this.conversionData);
      AppsFlyerLib.ͺ.onAttributionFailure(error);
    }
  }

  private void sendAttributionData(Map<String, String> data)
  {
    // The Context is held weakly, so once it has been collected the JSON is not sent.
    if (this.contextReference.get() != null)
    {
      String json = new JSONObject(data).toString();
      AppsFlyerLib.access$4000((Context)this.contextReference.get(), "deeplinkAttribution", json);
    }
  }
}
