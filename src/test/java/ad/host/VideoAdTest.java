/*
 * Tests of the insert video and reward video calls. They check which code each callback gets when
 * a video is closed, already showing or not yet loaded. They also check how reward ads follow
 * finishGameCtrlRuleOne in protection mode.
 */
package ad.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.gallefen.main.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    private final Game.Results r = new Game.Results();

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void insertVideoReportsCloseAndBusy() {
        MainActivity a = Game.start();
        Game.Results busy = new Game.Results();
        Game.ads().showInsertVideoAd("1", r);
        View ad = Game.findAd(a, "insert-video-1001");
        assertNotNull(ad);
        // A second insert video while one is on screen reports 0 to its own callback and leaves
        // the first callback untouched.
        Game.ads().showInsertVideoAd("2", busy);
        assertEquals(Arrays.asList(0), busy.values);
        assertTrue(r.values.isEmpty());
        Game.close(ad);
        // Closing the insert video reports 0.
        assertEquals(Arrays.asList(0), r.values);
    }

    @Test
    public void rewardVideoReportsWatchedEarlyAndNotReady() {
        MainActivity a = Game.start();
        Game.ads().showVideoAd("1", r);
        Game.idle(16000);
        Game.close(Game.findAd(a, "video-1001"));
        Game.ads().showVideoAd("1", r);
        Game.idle(1000);
        // closed early; the next video is still loading when the player asks again
        ((ViewGroup) Game.findAd(a, "video-1001")).getChildAt(1).performClick();
        Game.ads().showVideoAd("1", r);
        // The three calls give 0, 1, 1, and the toast asks for a retry while the next video loads.
        assertEquals(Arrays.asList(0, 1, 1), r.values);
        assertEquals("视频广告加载中，请重试", ShadowToast.getTextOfLatestToast());
        // Once the looper runs, the next video is ready and shows.
        Game.idle(0);
        Game.ads().showVideoAd("1", r);
        assertNotNull(Game.findAd(a, "video-1001"));
        assertTrue(Game.ads().isVideoVisible());
    }

    @Test
    public void rewardAdFollowsLevelRules() {
        MainActivity a = Game.start();
        Game.ads().showRewardAd(5, r);
        Game.Results click = new Game.Results();
        Game.ads().showClickRewardAd(5, click);
        Game.idle(0);
        // With protection off the reward ad reports 0 without showing, and the click reward ad
        // reports nothing.
        assertEquals(Arrays.asList(0), r.values);
        assertTrue(click.values.isEmpty());

        RemoteConfigManager.protectionEnabled = true;
        // With rule 2|3 the reward levels are 2, 5 and 8, so level 4 reports 0. Level 5 with a
        // fourth field of 100 shows a reward video reporting 1. With 0, level 8 shows an insert
        // video reporting 0.
        RemoteConfigManager.getInstance().finishGameCtrlRuleOne.parse("2|3|100|100");
        Game.ads().showRewardAd(4, r);
        assertEquals(Arrays.asList(0, 0), r.values);
        Game.ads().showRewardAd(5, r);
        Game.close(Game.findAd(a, "video-1001"));
        assertEquals(Arrays.asList(0, 0, 1), r.values);
        RemoteConfigManager.getInstance().finishGameCtrlRuleOne.parse("2|3|100|0");
        Game.ads().showRewardAd(8, r);
        Game.close(Game.findAd(a, "insert-video-1001"));
        assertEquals(Arrays.asList(0, 0, 1, 0), r.values);
    }
}
