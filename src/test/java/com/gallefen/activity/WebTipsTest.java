/*
 * Covers the age tips. WebTipsActivity shows the asset page named by the "tipsHtml" extra, ignores
 * BACK and finishes on close. On MainActivity, the ad controller's age badge picks its image by
 * age level and sets a top margin. It can also open that page and later remove itself.
 */
package com.gallefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gallefen.main.MainActivity;
import com.welterex.lib.R;
import testsupport.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTipsTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void showsPageSwallowsBackCloses() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebTipsActivity.class).putExtra("tipsHtml", "ageTips.html");
        WebTipsActivity a = Robolectric.buildActivity(WebTipsActivity.class, i).setup().get();
        assertEquals("file:///android_asset/ageTips.html", shadowOf((WebView) a.findViewById(R.id.privacyWebView)).getLastLoadedUrl());
        // Key code 4 is BACK: it is reported handled but does not finish the activity.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 4)));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.close_btn).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Top margin of the badge's content view, as laid out by showAgeTips.
     */
    private static int topMargin(Activity a) {
        return ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.content_view).getLayoutParams()).topMargin;
    }

    @Test
    public void ageBadge() {
        MainActivity a = Game.start();
        // Levels 8, 12 and 16 map by index to their badge images. closeAgeTips must take the badge
        // off screen each time before the next show.
        int[] levels = {8, 12, 16};
        int[] images = {R.drawable.age_tip_8, R.drawable.age_tip_12, R.drawable.age_tip_16};
        for (int i = 0; i < 3; i++) {
            Game.ads().showAgeTips(a, levels[i], 20, 20, false);
            assertEquals(images[i], shadowOf(a.findViewById(R.id.btn_icon_1).getBackground()).getCreatedFromResId());
            assertEquals(20, topMargin(a));
            Game.ads().closeAgeTips();
            assertNull(a.findViewById(R.id.btn_icon_1));
        }
        // Passing -1 for both positions gives a top margin of 10. In this call, clicking the badge
        // opens the age page, and the badge removes itself between 2900 and 3000 ms.
        Game.ads().showAgeTips(a, 12, -1, -1, true);
        assertEquals(10, topMargin(a));
        a.findViewById(R.id.btn_icon_1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebTipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ageTips.html", next.getStringExtra("tipsHtml"));
        Game.idle(2900);
        assertTrue(a.findViewById(R.id.btn_icon_1) != null);
        Game.idle(100);
        assertNull(a.findViewById(R.id.btn_icon_1));
    }
}
