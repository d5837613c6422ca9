/*
 * Robolectric tests of icon and splash ads. Icons show only in protection mode and take their
 * position from the call. The SDK-side splash obeys splashAdCtrl's interval and never stacks, and
 * the splash video counts down, pauses in the background and can be skipped. The ready splash at
 * start and the network-error dialog's retry are also checked.
 */
package ad.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.config.SplashConfig;
import com.gallefen.jni.GalleFenSdkManager;
import com.gallefen.main.MainActivity;
import game.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class SplashIconTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    private static int splashes(Activity a) {
        // Counts direct children of the content view tagged ad:splash-1001, which shows how many
        // SDK splashes are stacked at once.
        ViewGroup c = a.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < c.getChildCount(); i++)
            if ("ad:splash-1001".equals(c.getChildAt(i).getTag())) n++;
        return n;
    }

    private static TextView skip(Activity a) {
        View ad = Game.findAd(a, "native-splash-1001");
        // Returns null when no native splash is shown; otherwise returns the splash_out label
        // found from the ad's root view.
        return ad == null ? null : (TextView) ad.getRootView().findViewById(ResourceUtil.getId(a, "splash_out"));
    }

    @Test
    public void iconOnlyInProtectionAndCloses() {
        MainActivity a = Game.start();
        Game.ads().showIcon("", 10, 20);
        Game.idle(0);
        // With protection off no icon appears.
        assertNull(Game.findAd(a, "icon-1001"));
        RemoteConfigManager.protectionEnabled = true;
        Game.ads().showIcon("", 10, 20);
        Game.idle(0);
        View icon = Game.findAd(a, "icon-1001");
        // The x argument becomes the icon's left margin.
        assertEquals(10, ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin);
        Game.ads().closeIcon("");
        Game.idle(0);
        assertNull(Game.findAd(a, "icon-1001"));
        // After closeIcon a new icon can still be shown, here at 0, 0.
        Game.ads().showIcon("", 0, 0);
        Game.idle(0);
        assertNotNull(Game.findAd(a, "icon-1001"));
    }

    @Test
    public void sdkSplashIntervalAndOneAtATime() {
        RemoteConfigManager.protectionEnabled = true;
        SplashConfig s = RemoteConfigManager.getInstance().splashAdCtrl;
        s.parse("0|0");
        MainActivity a = Game.start();
        GalleFenSdkManager m = GalleFenSdkManager.getInstance();
        m.showSplashAd("");
        Game.idle(0);
        View sp = Game.findAd(a, "splash-1001");
        assertNotNull(sp);
        Game.ads().showSplashAd(a);
        Game.idle(0);
        // A game-side splash while one is already up adds no second view.
        assertEquals(1, splashes(a));
        Game.close(sp);
        assertEquals(0, splashes(a));
        // With a 3600 interval right after a splash, the SDK call shows nothing, but the game-side
        // showSplashAd at 754 still shows one.
        s.parse("3600|0");
        m.showSplashAd("");
        Game.idle(0);
        assertEquals(0, splashes(a));
        Game.ads().showSplashAd(a);
        Game.idle(0);
        assertEquals(1, splashes(a));
        Game.close(Game.findAd(a, "splash-1001"));
        s.parse("0|0");
        RemoteConfigManager.protectionEnabled = false;
        // With protection off the SDK call shows nothing, even at 0|0.
        m.showSplashAd("");
        Game.idle(0);
        assertEquals(0, splashes(a));
    }

    @Test
    public void splashVideoCountdownPauseAndSkip() {
        MainActivity a = Game.start();
        Game.ads().showSplashVideo("1");
        Game.frames(100);
        // With protection off no splash video or skip label appears.
        assertNull(skip(a));
        RemoteConfigManager.protectionEnabled = true;
        Game.ads().showSplashVideo("1");
        Game.frames(100);
        // The label starts at 5 s. After 2.5 s it reads 3s, and with 1.5 s left it reads 2s.
        assertEquals("点击跳过 5s", skip(a).getText().toString());
        assertEquals(View.VISIBLE, skip(a).getVisibility());
        Game.frames(2400);
        assertEquals("点击跳过 3s", skip(a).getText().toString());
        // While the game is in the background the countdown holds.
        Game.ads().setForeground(false);
        Game.frames(3000);
        assertEquals("点击跳过 3s", skip(a).getText().toString());
        Game.ads().setForeground(true);
        Game.frames(1000);
        assertEquals("点击跳过 2s", skip(a).getText().toString());
        Game.frames(2000);
        assertNull(Game.findAd(a, "native-splash-1001"));
        Game.ads().showSplashVideo("1");
        Game.frames(100);
        // Tapping the label closes the splash at once.
        skip(a).performClick();
        assertNull(Game.findAd(a, "native-splash-1001"));
    }

    @Test
    public void readySplashAndNetworkErrorRetry() {
        RemoteConfigManager.protectionEnabled = true;
        RemoteConfigManager.getInstance().splashAdCtrl.parse("0|0");
        MainActivity a = Game.start();
        // The ready splash at start appears at 2000 ms: none at 1900, present 100 ms later.
        Game.idle(1900);
        assertNull(Game.findAd(a, "splash-1001"));
        Game.idle(100);
        Game.close(Game.findAd(a, "splash-1001"));
        assertNull(Game.findAd(a, "splash-1001"));
        // Confirming the network-error dialog brings a splash back.
        GalleFenSdkManager.getInstance().getExitAdapter().showNetworkErrorDialog();
        Game.idle(0);
        Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        Game.idle(0);
        assertNotNull(Game.findAd(a, "splash-1001"));
    }
}
