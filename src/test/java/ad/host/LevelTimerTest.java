/*
 * Tests of the level start, level end and timed insert rules, run with protection mode on and
 * callback codes collected in r.values. Each test parses rule strings straight into the shared
 * RemoteConfigManager. It then records which levels or rounds show insert-video-1001 or add a
 * callback code.
 */
package ad.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.gallefen.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

/** Names sorted: the timer test runs last. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTimerTest {

    private final Game.Results r = new Game.Results();
    private final RemoteConfigManager cfg = RemoteConfigManager.getInstance();

    @Before
    public void setUp() {
        Game.reset();
    }

    private MainActivity start() {
        RemoteConfigManager.protectionEnabled = true;
        MainActivity a = Game.start();
        Game.ads().setCloseCallback(r);
        return a;
    }

    @Test
    public void levelEndRulesAndSplash() {
        MainActivity a = start();
        cfg.finishGameCtrlRuleOne.parse("2|3|0");
        cfg.finishGameCtrlRuleTwo.parse("10|2|100");
        cfg.finishGameSplashAdCtrl.parse("100|4");
        List<Integer> fired = new ArrayList<>();
        List<Integer> splash = new ArrayList<>();
        // For levels 1 to 13, a level counts as fired if an insert video showed or a new callback
        // code arrived. Native splashes are closed and recorded separately.
        for (int l = 1; l <= 13; l++) {
            int n = r.values.size();
            Game.ads().onLevelEnd(l);
            Game.frames(1500);
            View s = Game.findAd(a, "native-splash-1001");
            if (s != null) {
                splash.add(l);
                Game.close(s);
            }
            View v = Game.findAd(a, "insert-video-1001");
            if (v != null) Game.close(v);
            if (v != null || r.values.size() > n) fired.add(l);
        }
        // Expected firings are 2, 5 and 8, three apart from 2, then 10 and 12, two apart from 10;
        // two of them add callback codes. With 100|4, splashes land on every fourth level: 4, 8
        // and 12.
        assertEquals(Arrays.asList(2, 5, 8, 10, 12), fired);
        assertEquals(Arrays.asList(1, 1), r.values);
        assertEquals(Arrays.asList(4, 8, 12), splash);
    }

    @Test
    public void levelStartRules() {
        MainActivity a = start();
        cfg.startGameCtrl.parse("3|2|100");
        for (int l = 2; l <= 5; l++) Game.ads().onLevelStart(l);
        // Levels 2 to 5 report nothing until insertAdCtrl.delay has passed, then two inserts
        // report 1 each.
        Game.idle(cfg.insertAdCtrl.delay - 100);
        assertEquals(0, r.values.size());
        Game.idle(100);
        assertEquals(Arrays.asList(1, 1), r.values);
        // With a third field of 0, level 4 shows nothing and level 3 shows an insert video at
        // once. With protection off, level 3 shows nothing.
        cfg.startGameCtrl.parse("3|2|0");
        Game.ads().onLevelStart(4);
        assertNull(Game.findAd(a, "insert-video-1001"));
        Game.ads().onLevelStart(3);
        View v = Game.findAd(a, "insert-video-1001");
        assertNotNull(v);
        Game.close(v);
        RemoteConfigManager.protectionEnabled = false;
        Game.ads().onLevelStart(3);
        Game.idle(1500);
        assertNull(Game.findAd(a, "insert-video-1001"));
        assertEquals(Arrays.asList(1, 1), r.values);
    }

    private static void await(BooleanSupplier c) throws InterruptedException {
        // Polls up to 50 times, sleeping 100 ms of real time and running the looper 1500 ms each
        // round. If the condition never holds it returns quietly and the next assert fails.
        for (int i = 0; i < 50 && !c.getAsBoolean(); i++) {
            Thread.sleep(100);
            Game.idle(1500);
        }
    }

    @Test
    public void timedInsertEveryThirdVideo() throws InterruptedException {
        // Parsed before start so the timer uses it. Two rounds each report 1, and the third shows
        // an insert video without a callback code.
        cfg.timedShowInsertCtrl.parse("100|1|3");
        MainActivity a = start();
        await(() -> r.values.size() > 0);
        assertEquals(Arrays.asList(1), r.values);
        await(() -> r.values.size() > 1);
        assertEquals(Arrays.asList(1, 1), r.values);
        assertNull(Game.findAd(a, "insert-video-1001"));
        await(() -> Game.findAd(a, "insert-video-1001") != null);
        assertNotNull(Game.findAd(a, "insert-video-1001"));
        assertEquals(Arrays.asList(1, 1), r.values);
        Game.close(Game.findAd(a, "insert-video-1001"));
        // After onDestroy, 25 more rounds of about 2.5 s real time bring no callback and no insert
        // video.
        Game.ads().onDestroy();
        r.values.clear();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            Game.idle(1500);
        }
        assertEquals(Arrays.asList(), r.values);
        assertNull(Game.findAd(a, "insert-video-1001"));
    }
}
