// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.opos.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.List;

public interface INativeAdvanceData {
    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    boolean isAdValid();

    void setInteractListener(INativeAdvanceInteractListener listener);

    /** The SDK watches the container for the show and the given views for clicks. */
    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);
}
