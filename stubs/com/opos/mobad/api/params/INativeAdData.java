// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    String getTitle();

    String getDesc();

    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    boolean isAdValid();

    /** The app reports that it showed the ad in this view. */
    void onAdShow(View view);

    /** The app reports a tap on the ad in this view. */
    void onAdClick(View view);
}
