/*
 * Checks the consent dialog that PrivacyActivity shows on launch. Both linked agreements open in
 * the activity's WebView and come back to the dialog, and BACK is swallowed. Agreeing shows the
 * tips text and is remembered, and cancelling exits the process unless protection is on.
 * Game.reset turns protection off before each test.
 */
package com.gallefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ad.host.RemoteConfigManager;
import com.welterex.lib.R;
import game.sdk.util.PreferenceStore;
import testsupport.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    private static PrivacyActivity launch() {
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    /**
     * True only when exactly one view shows the tips text, so both a missing and a doubled tips
     * line fail.
     */
    private static boolean tips(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Welterex Game", View.FIND_VIEWS_WITH_TEXT);
        return found.size() == 1;
    }

    @Test
    public void linksBackAndAgree() {
        PrivacyActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d.findViewById(R.id.tv_1);
        assertTrue(d.isShowing() && tv.getText().toString().startsWith("欢迎使用本游戏"));
        Spanned text = (Spanned) tv.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"userAgreement.html", "privacy.html"};
        String[] titles = {"《用户协议》", "《隐私权政策》"};
        View close = a.findViewById(R.id.close_btn);
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.privacyWebView));
        // The close button stays hidden while the dialog shows. Each link click hides the dialog,
        // loads the linked page from the assets and shows the button, and close reverses all
        // three.
        assertEquals(View.INVISIBLE, close.getVisibility());
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(tv);
            assertFalse(d.isShowing());
            assertEquals("file:///android_asset/" + pages[i], web.getLastLoadedUrl());
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();
            assertTrue(d.isShowing());
            assertEquals(View.INVISIBLE, close.getVisibility());
        }
        // Key code 4 is BACK: the activity reports it handled, yet the dialog stays up and the
        // activity does not finish.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 4)));
        assertTrue(d.isShowing() && !a.isFinishing());
        d.findViewById(R.id.tv_agree).performClick();
        assertFalse(d.isShowing());
        assertTrue(tips(a));
        // A second launch after agreeing opens no new dialog, so the latest dialog is still the
        // old one, and it shows the tips at once.
        PrivacyActivity again = launch();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(tips(again));
    }

    @Test
    public void cancelQuitsUnlessProtected() {
        PrivacyActivity a = launch();
        // Starts at -1, so reading 0 afterwards proves exit(0) was requested rather than the
        // handler never running.
        int[] exit = {-1};
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything so that restoring the old manager in finally is not
        // refused. checkExit records the status and throws, which stops System.exit before the
        // test JVM ends.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException();
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
            // Reached only if the cancel click returns without trying to exit.
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, exit[0]);
        assertTrue(a.isFinishing());

        // With protection on, cancel counts as consent: the dialog closes, the stored flag is set,
        // and the activity stays open showing the tips.
        RemoteConfigManager.protectionEnabled = true;
        a = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceStore.getInstance(a).getBoolean("isPrivacyOk", false));
        assertTrue(tips(a) && !a.isFinishing());
    }
}
