/*
 * Unit tests of the pipe-separated config types. parse keeps defaults or earlier values for
 * missing or bad fields, and toString joins the fields with '|'. The switch checks depend on
 * protection mode, and queues, frequency counters and weighted picks give fixed results.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.host.RemoteConfigManager;
import app.util.ConfigUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Before
    public void setUp() {
        // The switch checks read this static flag, so each test starts with it off.
        RemoteConfigManager.protectionEnabled = false;
    }

    @Test
    public void parseKeepsFieldsOnShortOrBadText() {
        SlotConfig s = new SlotConfig();
        // With only two fields the third stays 100, and the fourth field is kept but not printed.
        s.parse("2|3");
        assertEquals("2|3|100", s.toString());
        assertEquals(100, s.fourth);
        s.parse("4|5|6|0");
        assertEquals(0, s.fourth);
        FrequencyConfig f = new FrequencyConfig();
        f.parse("2|50|x|9");
        // 2|50|x|9 prints as 2|50|0|1500: the bad field reads 0 and the last stays 1500.
        assertEquals("2|50|0|1500", f.toString());
        LimitConfig l = new LimitConfig();
        l.parse("0|7");
        assertEquals("0|7|0", l.toString());
        l.parse("5|x");
        // 5|x keeps the 7 from the earlier parse, so here a bad field leaves its old value.
        assertEquals("5|7|0", l.toString());
        DelayConfig d = new DelayConfig();
        d.parse("10|100");
        assertEquals("10|100|0", d.toString());
        ParamPair p = new ParamPair();
        p.parse("3|x");
        assertEquals("3|0", p.toString());
        ParamFlag g = new ParamFlag();
        g.parse("100");
        assertEquals("100|1", g.toString());
        SplashConfig sp = new SplashConfig();
        sp.parse("5");
        assertEquals("5|0", sp.toString());
        WeightedConfig w = new WeightedConfig();
        w.parse("7|8|9");
        WeightedConfig w2 = new WeightedConfig();
        w2.parse(w.toString());
        assertEquals("7|8|9", w2.toString());
    }

    @Test
    public void rangeAndQueueThrowOnBadText() {
        // RangeConfig and QueueConfig throw NumberFormatException on bad text; RangeConfig still
        // keeps the 50 parsed before the bad field.
        RangeConfig r = new RangeConfig();
        try {
            r.parse("50|x");
            throw new AssertionError();
        } catch (NumberFormatException e) {
            assertEquals("50|100", r.toString());
        }
        try {
            new QueueConfig().parse("0|x");
            throw new AssertionError();
        } catch (NumberFormatException e) {
        }
    }

    @Test
    public void switchesAndQueue() {
        ParamPair p = new ParamPair();
        p.parse("100|0");
        // 100|0 is off while protection is off and on afterwards; a second field of 0 stays off.
        assertFalse(p.isFirstValid());
        RemoteConfigManager.protectionEnabled = true;
        assertTrue(p.isFirstValid());
        assertFalse(p.isSecondValid());
        ParamFlag g = new ParamFlag(0, 1);
        assertFalse(g.isFirstValid());
        RangeConfig r = new RangeConfig();
        r.parse("0|100");
        assertFalse(r.isMinOn());
        assertTrue(r.isMaxOn());
        QueueConfig q = new QueueConfig();
        // An unparsed queue gives 30. After 100|5|10 it gives 5, then 10, and keeps repeating the
        // last value.
        assertEquals(30, q.next());
        q.parse("100|5|10");
        assertTrue(q.isHeadOn());
        assertEquals(Arrays.asList(5, 10, 10), Arrays.asList(q.next(), q.next(), q.next()));
        FrequencyConfig f = new FrequencyConfig();
        f.parse("3|100|0|0");
        StringBuilder due = new StringBuilder();
        // With 3|100|0|0, isDue holds on the third and sixth checks, giving 001001.
        for (int i = 1; i <= 6; i++, f.increment()) due.append(f.isDue() ? 1 : 0);
        assertEquals("001001", due.toString());
    }

    @Test
    public void weightsAndPicks() {
        WeightedConfig w = new WeightedConfig();
        // Picks are 1-based positions. Defaults pick 1, 0|0|100 always picks 3 and 0|100|0 always
        // picks 2, while bad text keeps the default.
        assertEquals(1, (int) w.pickWeight());
        assertEquals(3, (int) new WeightedConfig(0, 0, 100).pickWeight());
        w.parse("0|100|0");
        for (int i = 0; i < 20; i++) assertEquals(2, (int) w.pickWeight());
        WeightedConfig bad = new WeightedConfig();
        bad.parse("x");
        assertEquals(1, (int) bad.pickWeight());
        // An empty map gives null, and pickRandom(a, 3) returns three distinct items of a.
        assertNull(ConfigUtil.pickByWeight(new HashMap<>(), 100));
        Integer[] a = {1, 2, 3, 4, 5};
        List<Integer> got = ConfigUtil.pickRandom(a, 3);
        assertEquals(3, new HashSet<>(got).size());
        assertTrue(Arrays.asList(a).containsAll(got));
    }

    @Test
    public void splashInterval() {
        SplashConfig s = new SplashConfig();
        // A fresh SplashConfig can't show while protection is off, and saveShowTime blocks it
        // again. A 0|0 config can show.
        assertFalse(s.canShowSplash());
        RemoteConfigManager.protectionEnabled = true;
        assertTrue(s.canShowSplash());
        s.saveShowTime();
        assertFalse(s.canShowSplash());
        assertTrue(new SplashConfig(0, 0).canShowSplash());
    }
}
