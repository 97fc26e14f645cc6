/*
 * Reads the screen width in pixels from the context's current display metrics.
 */
package com.pdragon.common;

import android.content.Context;

public class BaseActivityHelper {

    /** In pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
