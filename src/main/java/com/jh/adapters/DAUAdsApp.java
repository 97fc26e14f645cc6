package com.jh.adapters;

import android.app.Application;

/**
 * An ad SDK's part of the app's start, run once by the framework after it has filled the zones'
 * configs.
 */
public abstract class DAUAdsApp {

    /**
     * Reads the zones' configs, so it must not run before the framework fills them.
     */
    public abstract void initApp(Application application);
}
