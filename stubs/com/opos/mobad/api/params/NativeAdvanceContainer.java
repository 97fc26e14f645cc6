// Stand-in for the Oppo ad SDK (an ad service, not rebuilt): only what the adapters call.
package com.opos.mobad.api.params;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds a native advance ad, which the SDK watches. */
public class NativeAdvanceContainer extends FrameLayout {
    public NativeAdvanceContainer(Context context) {
        super(context);
    }
}
