/*
 * Runs RemoteConfigManager end to end against the stub ConfigServer. The first init is expected to
 * turn protection on, set each control string, put ad ids into ConfigStore and fill the user data.
 * Two further inits check that requests retry while the server is briefly down and give up when it
 * stays down.
 */
package ad.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.gallefen.data.UserData;
import com.shiny.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import configserver.ConfigServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void initLogsInAndAppliesEveryControl() throws Exception {
        ConfigServer server = Game.configServer();
        Game.reset();
        // The expected uid 1001-dev-1 ends with this fixed ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        Game.loadRemoteConfig(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        RemoteConfigManager m = RemoteConfigManager.getInstance();
        assertTrue(RemoteConfigManager.protectionEnabled);
        assertEquals("20|100|0", m.nativeAdCtrl.toString());
        assertEquals("2|100|100|500", m.insertAdCtrl.toString());
        assertEquals("3|2|100", m.startGameCtrl.toString());
        assertEquals("2|3|100", m.finishGameCtrlRuleOne.toString());
        assertEquals("10|2|100", m.finishGameCtrlRuleTwo.toString());
        assertEquals("60|100", m.splashAdCtrl.toString());
        assertEquals("50|30|20", m.bannerShowCtrl.toString());
        assertEquals("20|30|50", m.insertShowCtrl.toString());
        assertEquals("100|45|3", m.timedShowInsertCtrl.toString());
        assertEquals("100|50", m.exitGameAdCtrl.toString());
        assertEquals("100|4", m.finishGameSplashAdCtrl.toString());
        // shakeAdCtrl is checked through next() rather than through its text.
        assertEquals(5, m.shakeAdCtrl.next());
        assertEquals("50|0", m.splashAdShakeCtrl.toString());
        assertEquals("native-a,native-b", ConfigStore.readString("NATIVE_AD_ID"));
        assertArrayEquals(new int[]{2, 100, 0}, m.getIntArray("clickFHShowAd"));
        // Unknown keys give an empty array or the supplied default.
        assertArrayEquals(new int[0], m.getIntArray("missingKey"));
        assertEquals(7, m.getInt2("missingKey", 7));
        assertEquals("x", m.getString2("missingKey", "x"));

        // userData is a private static field read by reflection. It is filled asynchronously, so
        // the loop waits up to 100 × 50 ms = 5 s for a uid.
        Field field = RemoteConfigManager.class.getDeclaredField("userData");
        field.setAccessible(true);
        UserData user = (UserData) field.get(null);
        for (int i = 0; i < 100 && user.uid == null; i++) Thread.sleep(50);
        assertEquals("1001-dev-1", user.uid);
        assertEquals(2, user.flag);
        assertEquals("深圳", user.city);
        // The model value is expected to begin with a single quote.
        assertTrue(user.model.startsWith("'"));

        // A request retries: the server is back before the last of its three tries.
        server.stop();
        // Protection and nativeAdCtrl are reset first so the asserts can tell a fresh load from
        // the earlier one.
        RemoteConfigManager.protectionEnabled = false;
        m.nativeAdCtrl.parse("30|0|0");
        m.init(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // The server comes back on the same port with the same JSON after 1.2 s, and the loop then
        // waits up to 3 s for the loaded values.
        Thread.sleep(1200);
        server = ConfigServer.start(server.port(), new File("stubs/configserver/config-data.json"));
        for (int i = 0; i < 60 && !(RemoteConfigManager.protectionEnabled && m.nativeAdCtrl.toString().equals("20|100|0")); i++) Thread.sleep(50);
        assertTrue(RemoteConfigManager.protectionEnabled);
        assertEquals("20|100|0", m.nativeAdCtrl.toString());
        // With the server gone for good, the requests give up and the defaults stay.
        server.stop();
        RemoteConfigManager.protectionEnabled = false;
        m.nativeAdCtrl.parse("30|0|0");
        m.init(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // After 3.5 s without a server the reset values are still in place.
        Thread.sleep(3500);
        assertFalse(RemoteConfigManager.protectionEnabled);
        assertEquals("30|0|0", m.nativeAdCtrl.toString());
    }
}
