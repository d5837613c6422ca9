/*
 * Robolectric tests of banner and insert ads driven through testsupport.Game. Each test resets the
 * host, switches protection mode through the static RemoteConfigManager.protectionEnabled, and
 * asks Game.ads() for ads. It then checks which tagged ad views are on screen and which codes
 * reached the close callback. The TimeShowAd preference is written directly so the banner rules
 * see chosen values.
 */
package ad.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gallefen.main.MainActivity;
import com.shiny.config.AD_TYPE;
import com.shiny.config.ConfigStore;

import game.sdk.util.ResourceUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class BannerInsertTest {

    /**
     * Records the codes passed to the close callback, in order. The tests expect 1 when an insert
     * shows, 2 when it is closed, and 0 when nothing can show.
     */
    private final Game.Results r = new Game.Results();

    @Before
    public void setUp() throws Exception {
        Game.configServer();
        Game.reset();
    }

    private static void timeShowAd(long v) {
        // Writes to the same gallefen_sdk file that PreferenceStore uses. It uses commit rather
        // than apply, so the value is stored before the next ad call reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("gallefen_sdk", 0).edit().putLong("TimeShowAd", v).commit();
    }

    private static View find(View v, String id) {
        // Searches from the root view, so views anywhere in the ad's window are found, not only
        // children of the ad view.
        return v.getRootView().findViewById(ResourceUtil.getId(v.getContext(), id));
    }

    /** The native insert on screen (in protection mode the others wait in small windows). */
    private static View nativeInsert(Activity a) {
        // The slots are checked in this order and the first match is returned, so null means no
        // native insert is on screen.
        for (String id : new String[]{"native-insert-a", "native-insert-b", "native-insert-c"}) {
            View v = Game.findAd(a, id);
            if (v != null && find(v, "template_white_block") != null) return v;
        }
        return null;
    }

    @Test
    public void startLoadsNativeInsertsForProtectionMode() {
        RemoteConfigManager.protectionEnabled = true;
        MainActivity a = Game.start();
        Game.ads().setCloseCallback(r);
        Game.ads().showInsertAd();
        Game.idle(1500);
        View ad = nativeInsert(a);
        assertNotNull(ad);
        // Code 1 arrives as soon as the insert is shown, before any close.
        assertEquals(Arrays.asList(1), r.values);
        Game.close(ad);
        assertEquals(Arrays.asList(1, 2), r.values);
        // After the close no native insert is left on screen.
        assertNull(nativeInsert(a));
    }

    @Test
    public void destroyReleasesAdsAndEmptyInsertReloads() {
        // A TimeShowAd of -1 lets a banner show straight away, as bannerRulesAndHiding also
        // expects.
        timeShowAd(-1);
        // The activity is built through a controller rather than Game.start so the test can
        // destroy it itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Game.idle(0);
        Game.ads().setCloseCallback(r);
        Game.ads().showBanner("");
        View banner = Game.findAd(c.get(), "banner-1001");
        assertNotNull(banner);
        Game.ads().showNormalInsertAd("1");
        Game.idle(1500);
        Game.close(Game.findAd(c.get(), "insert-1001"));
        // The normal insert reports 1 on show and 2 on close, like the native one.
        assertEquals(Arrays.asList(1, 2), r.values);
        c.destroy();
        // Destroying the activity detaches the banner view from its parent.
        assertNull(banner.getParent());
        Game.ads().showInsertAd();
        Game.idle(1500);
        // After destroy, showInsertAd reports 0 instead of showing anything.
        assertEquals(Arrays.asList(1, 2, 0), r.values);
        Game.ads().showNormalInsertAd("1");
        Game.idle(1500);
        // A later normal insert request shows again and reports 1, so the insert reloads after
        // destroy.
        assertEquals(Arrays.asList(1, 2, 0, 1), r.values);
    }

    @Test
    public void insertFallsBackFromNativeToInterstitial() {
        MainActivity a = Game.start();
        Game.ads().setCloseCallback(r);
        Game.ads().showInsertOrSkip();
        // With protection mode off here, showInsertOrSkip reports 0 at once.
        assertEquals(Arrays.asList(0), r.values);
        Set<Object> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            Game.ads().showInsertAd();
            Game.idle(1500);
            View ad = nativeInsert(a);
            // Each round must show a native slot with a different tag, so three rounds give three
            // distinct tags.
            shown.add(ad.getTag());
            Game.close(ad);
        }
        assertEquals(3, shown.size());
        // After three native shows, the fallback call with count 3 is expected to show the
        // ordinary interstitial insert-1001 and no native insert.
        Game.ads().showInsertFallback("1", 3);
        Game.idle(1500);
        assertNull(nativeInsert(a));
        assertNotNull(Game.findAd(a, "insert-1001"));
    }

    @Test
    public void bannerRulesAndHiding() {
        MainActivity a = Game.start();
        Game.ads().showBanner("");
        // A TimeShowAd of 29 keeps the banner off, while 30 lets it show.
        timeShowAd(29);
        Game.ads().showBanner("");
        assertNull(Game.findAd(a, "banner-1001"));
        timeShowAd(30);
        Game.ads().showBanner("");
        assertNotNull(Game.findAd(a, "banner-1001"));
        Game.ads().closeBanner("");
        Game.idle(0);
        assertNull(Game.findAd(a, "banner-1001"));
        timeShowAd(-1);
        // With protection off, a native banner request gives the ordinary banner and no native
        // one.
        Game.ads().showBannerAd("", AD_TYPE.NATIVE_BANNER);
        assertNotNull(Game.findAd(a, "banner-1001"));
        assertNull(Game.findAd(a, "native-banner-1001"));
        Game.ads().hideBanner();
        Game.idle(0);
        assertNull(Game.findAd(a, "banner-1001"));

        // With protection on and TimeShowAd 0, the native banner shows in a window whose height
        // wraps its content, and no ordinary banner appears with it.
        RemoteConfigManager.protectionEnabled = true;
        timeShowAd(0);
        Game.ads().showBannerAd("", AD_TYPE.NATIVE_BANNER);
        Game.idle(0);
        View nat = Game.findAd(a, "native-banner-1001");
        assertNotNull(nat);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, nat.getRootView().getLayoutParams().height);
        assertNull(Game.findAd(a, "banner-1001"));
        // showBanner still adds the ordinary banner while the native one is up, and hideAllBanners
        // removes both.
        Game.ads().showBanner("");
        assertNotNull(Game.findAd(a, "banner-1001"));
        Game.ads().hideAllBanners();
        Game.idle(0);
        assertNull(Game.findAd(a, "banner-1001"));
        assertNull(Game.findAd(a, "native-banner-1001"));
    }

    @Test
    public void closeButtonsFollowInsertAdCtrl2AndMode() throws Exception {
        // Three native insert ids, each carrying a #1 to #3 suffix; the loop below maps a slot's
        // trailing tag letter back to that number.
        ConfigStore.putString("NATIVE_TEMPLATE_INSERT_AD_ID", "native-insert-a#1,native-insert-b#2,native-insert-c#3");
        MainActivity a = Game.start();
        Game.loadRemoteConfig(a);
        Game.ads().showNativeBanner();
        Game.idle(0);
        View nat = Game.findAd(a, "native-banner-1001");
        // The loaded remote config turns protection mode on, so the close button is visible; once
        // protection is off, showing the same banner again hides it.
        assertEquals(View.VISIBLE, find(nat, "template_close").getVisibility());
        Game.ads().hideAllBanners();
        RemoteConfigManager.protectionEnabled = false;
        Game.ads().showNativeBanner();
        assertEquals(View.GONE, find(nat, "template_close").getVisibility());

        RemoteConfigManager.protectionEnabled = true;
        for (int i = 0; i < 3; i++) {
            Game.ads().showInsertAd();
            Game.idle(1500);
            View ad = nativeInsert(a);
            String tag = (String) ad.getTag();
            // A tag ending in a, b or c gives mode 1, 2 or 3; for example, native-insert-b gives
            // indexOf('b') = 1, so mode 2.
            int mode = "abc".indexOf(tag.charAt(tag.length() - 1)) + 1;
            int c = find(ad, "template_container").getId();
            View close = find(ad, "template_close");
            int[] cr = ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules();
            int[] br = ((RelativeLayout.LayoutParams) find(ad, "template_white_block").getLayoutParams()).getRules();
            assertEquals(View.VISIBLE, close.getVisibility());
            // A rule entry of 0 means unset and the container id means aligned to it. Mode 1 puts
            // the close button on the container's bottom edge, and modes 2 and 3 put it on the
            // top. The white block aligns to the container's top only in mode 2 and to its bottom
            // otherwise.
            assertEquals(mode == 1 ? c : 0, cr[RelativeLayout.ALIGN_BOTTOM]);
            assertEquals(mode == 1 ? 0 : c, cr[RelativeLayout.ALIGN_TOP]);
            assertEquals(mode == 2 ? 0 : c, br[RelativeLayout.ALIGN_BOTTOM]);
            assertEquals(mode == 2 ? c : 0, br[RelativeLayout.ALIGN_TOP]);
            Game.close(ad);
        }
    }
}
