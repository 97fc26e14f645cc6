/*
 * Checks that OppoSdkApp.initApp starts the SDK from the "SPLASH" zone in DAUAdzManager. The stub
 * MobAdManager appends each appid it is started with to appIds, so the tests compare only what was
 * added during the test. The first test shows the SDK started once with the appid, the part before
 * the comma, of the first accepted platform; the second shows nothing started without zones, a
 * splash zone or an accepted platform.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.sdk.DAUAdzManager;
import com.opos.mobad.api.MobAdManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OppoSdkAppTest extends AdapterTestBase {

    /**
     * This list is shared across tests, so counts are taken relative to its size at the start of
     * each test.
     */
    private final List<String> appIds = MobAdManager.getInstance().appIds;

    private void startApp(DAUSplashConfig splash) {
        DAUAdzManager.getInstance().adzConfigs.put("SPLASH", splash);
        new OppoSdkApp().initApp(app);
        idle();
    }

    @Test
    public void startsTheSdkOnceWithTheFirstOppoSplashPlatformsAppid() {
        DAUSplashConfig splash = new DAUSplashConfig();
        splash.adPlatDistribConfigs = Arrays.asList(plat(108, "other,x"), plat(695, "30011111,ad"), plat(636, "30022222,ad"));
        int before = appIds.size();

        startApp(splash);
        startApp(splash);

        // Two initApp calls add one appid, 30011111 from platform 695: 108 is skipped and 636
        // comes too late.
        assertEquals(Collections.singletonList("30011111"), appIds.subList(before, appIds.size()));
        assertTrue(OppoSdkManager.getInstance().isInitSuccess());
    }

    @Test
    public void startsNothingWithoutASplashZoneOrAnOppoPlatformInIt() {
        int before = appIds.size();
        Map<String, DAUAdzBaseConfig> zones = DAUAdzManager.getInstance().adzConfigs;
        // A null zone map is tried and then restored, so the later calls and tests use the shared
        // map again.
        DAUAdzManager.getInstance().adzConfigs = null;
        new OppoSdkApp().initApp(app);
        DAUAdzManager.getInstance().adzConfigs = zones;
        zones.remove("SPLASH");
        new OppoSdkApp().initApp(app);
        startApp(new DAUSplashConfig());
        DAUSplashConfig others = new DAUSplashConfig();
        others.adPlatDistribConfigs = Collections.singletonList(plat(108, "other,x"));
        startApp(others);

        assertEquals(before, appIds.size());
        assertFalse(OppoSdkManager.getInstance().isInitSuccess());
    }
}
