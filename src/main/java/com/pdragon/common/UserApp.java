package com.pdragon.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's Application, named in its manifest.
 */
public class UserApp extends Application {

    /**
     * Null until this Application's onCreate has run. Code that runs earlier gets null from
     * curApp().
     */
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so curApp() is non-null from here on.
        curApp = this;
    }

    /** A game says so in its manifest, with android:appCategory="game". */
    public boolean isGameApp() {
        // ApplicationInfo.category and CATEGORY_GAME exist from API level 26.
        return getApplicationInfo().category == ApplicationInfo.CATEGORY_GAME;
    }

    /**
     * This is the application id from the build, which need not match the Java package of R.
     */
    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }
}
