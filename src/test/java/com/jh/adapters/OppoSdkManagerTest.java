/*
 * Checks OppoSdkManager. init starts the SDK only with the first appid, holds callbacks until the
 * stub SDK reports success on the main looper, runs them at once after that, and tries again after
 * a failure. A banner close holds banners back for 120 s unless that banner had failed.
 * hasNecessaryPMSGranted needs both permissions that setUpActivity grants.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;

import com.jh.config.DAUBannerConfig;
import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.ad.BannerAd;
import com.opos.mobad.api.ad.StubAd;
import com.opos.mobad.api.params.StubAdData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OppoSdkManagerTest extends AdapterTestBase {

    @Test
    public void initStartsTheSdkOnceAndQueuesCallbacksUntilItSucceeds() {
        OppoSdkManager manager = OppoSdkManager.getInstance();
        List<String> appIds = MobAdManager.getInstance().appIds;
        int before = appIds.size();
        List<String> calls = new ArrayList<>();

        manager.init(app, "30012345", () -> calls.add("first"));
        manager.init(app, "30067890", () -> calls.add("second"));
        // Calls with a null context or an empty appid are dropped; their callbacks never run.
        manager.init(null, "30012345", () -> calls.add("no context"));
        manager.init(app, "", () -> calls.add("no appid"));
        assertEquals(Collections.emptyList(), calls);
        assertFalse(manager.isInitSuccess());

        // Idling lets the SDK report success: the held callbacks run in call order, and only the
        // first appid reached the SDK.
        idle();
        assertEquals(Arrays.asList("first", "second"), calls);
        assertEquals(Collections.singletonList("30012345"), appIds.subList(before, appIds.size()));

        // Once init has succeeded, the callback runs during init itself, before it returns.
        manager.init(app, "30012345", () -> calls.add("after"));
        assertEquals(Arrays.asList("first", "second", "after"), calls);
    }

    @Test
    public void aFailedInitIsTriedAgainByTheNextCall() {
        OppoSdkManager manager = OppoSdkManager.getInstance();
        List<String> calls = new ArrayList<>();
        // failure makes the stub SDK report that error; finally resets it so no later test
        // inherits it.
        MobAdManager.getInstance().failure = "no network";
        try {
            manager.init(app, "30012345", () -> calls.add("first"));
            idle();
        } finally {
            MobAdManager.getInstance().failure = null;
        }
        assertFalse(manager.isInitSuccess());

        // By the end both callbacks have run, first then second, after the retry.
        manager.init(app, "30012345", () -> calls.add("second"));
        idle();
        assertEquals(Arrays.asList("first", "second"), calls);
    }

    @Test
    public void aBannerIsHeldBackForTwoMinutesAfterAClose() {
        OppoSdkManager manager = OppoSdkManager.getInstance();
        assertTrue(manager.canShowBanner(System.currentTimeMillis()));

        // A close at 1,000,000 ms: at 1,120,000, exactly 120 s later, banners are still held back;
        // one millisecond more and they are allowed.
        manager.setBannerCloseTime(1_000_000);
        assertFalse(manager.canShowBanner(1_120_000));
        assertTrue(manager.canShowBanner(1_120_001));
    }

    @Test
    public void aCloseAfterAFailedBannerHoldsNothingBack() {
        StubAd.setAnswer("empty", StubAdData.error(40001, "no ad to fill"));
        FrameLayout box = new FrameLayout(activity);
        assertTrue(new OppoBannerAdapter(box, activity, new DAUBannerConfig(), plat(636, "30012345,empty"), core).startRequestAd());
        idle();
        // Gets the banner the stub made for "empty" and fires its close callback directly.
        BannerAd sdk = StubAd.last("empty");
        sdk.listener.onAdClose();

        // The failure text is built as "code ： 40001 paramString : no ad to fill"; the close that
        // follows is reported but sets no hold.
        assertEquals(Arrays.asList("fail:code ： 40001 paramString : no ad to fill", "close"), core.events);
        assertTrue(OppoSdkManager.getInstance().canShowBanner(System.currentTimeMillis()));
    }

    @Test
    public void bothPermissionsMustBeGranted() {
        assertTrue(OppoSdkManager.getInstance().hasNecessaryPMSGranted());
        // Denying either permission alone makes the check fail.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(OppoSdkManager.getInstance().hasNecessaryPMSGranted());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(OppoSdkManager.getInstance().hasNecessaryPMSGranted());
    }
}
