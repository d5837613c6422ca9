/*
 * Runs the start-up path once consent is stored. PrivacyActivity shows the tips and version, loads
 * the splash ad, then starts MainActivity. It does so after the ad closes, fails or waits too
 * long, and only while resumed. With protection on, permissions are asked for before the splash
 * loads.
 */
package com.gallefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ad.host.RemoteConfigManager;
import com.gallefen.main.MainActivity;
import com.shiny.config.ConfigStore;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import game.sdk.util.PreferenceStore;
import testsupport.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** A splash load that never answers. */
    @Implements(UnifiedVivoSplashAd.class)
    public static class SilentSplash {
        @Implementation
        protected void loadAd() {
        }
    }

    @Before
    public void setUp() {
        Game.reset();
    }

    private static ActivityController<PrivacyActivity> launch() {
        // Stores the consent flag before the activity is built, so the launch skips the dialog
        // covered by ConsentTest.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("isPrivacyOk", Boolean.TRUE);
        return Robolectric.buildActivity(PrivacyActivity.class).setup();
    }

    private static Intent game(Activity a) {
        // getNextStartedActivity takes the intent off Robolectric's queue and returns null when
        // nothing was started, so a missing start fails here.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void agreedLaunchShowsTipsThenSplashThenEntersGame() {
        PrivacyActivity a = launch().get();
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "v1.0.7", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        Game.idle(1500);
        Game.close(Game.findAd(a, "splash-1001"));
        // Feeds the captured intent to a real MainActivity and idles 3 s; the check is only that
        // entering the game throws nothing.
        Robolectric.buildActivity(MainActivity.class, game(a)).setup();
        Game.idle(3000);
    }

    @Test
    @Config(shadows = SilentSplash.class)
    public void silentSplashTimesOut() {
        PrivacyActivity a = launch().get();
        // Nothing has started after 4400 ms of idling, but the game has started by 4500 ms, so the
        // wait ends inside that 100 ms window.
        Game.idle(4400);
        assertNull(shadowOf(a).getNextStartedActivity());
        Game.idle(100);
        game(a);
    }

    @Test
    public void failedSplashEntersGame() {
        // With the splash id empty, the test expects the failure path to start the game.
        // ConfigStore is static, so finally puts back the id the other tests use.
        ConfigStore.putString("SPLASH_AD_ID", "");
        try {
            PrivacyActivity a = launch().get();
            Game.idle(1500);
            game(a);
        } finally {
            ConfigStore.putString("SPLASH_AD_ID", "splash-1001");
        }
    }

    @Test
    public void closeWhilePausedEntersGameOnResume() {
        ActivityController<PrivacyActivity> c = launch();
        Game.idle(1500);
        // The ad is closed while the activity is paused, and the game start waits until resume.
        Game.close(Game.findAd(c.pause().get(), "splash-1001"));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.resume();
        game(c.get());
    }

    @Test
    public void protectionAsksPermissionsFirst() {
        RemoteConfigManager.protectionEnabled = true;
        PrivacyActivity a = launch().get();
        Game.idle(1500);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(3, r.requestedPermissions.length);
        assertNull(Game.findAd(a, "splash-1001"));
        // new int[3] is three zeros, which is PERMISSION_GRANTED for each. idle(0) then runs what
        // this answer posts, and the splash appears.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[3]);
        Game.idle(0);
        assertNotNull(Game.findAd(a, "splash-1001"));
    }
}
