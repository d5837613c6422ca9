/*
 * Robolectric tests of the back-button exit flow. exitGameAdCtrl is parsed directly on the shared
 * RemoteConfigManager, and the tests check whether an exit video plays first and when the quit
 * dialog appears. They also check that confirming finishes the activity, exits with status 0 and
 * kills the process.
 */
package ad.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.gallefen.main.MainActivity;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    private static AlertDialog dialog() {
        // Returns null both when no dialog was made and when the latest one is no longer showing,
        // so a test can assert that a dialog went away.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void dialogAtOnceWhenCtrlDisallowsAndCancelStays() {
        // Protection mode is off here, so even 100|0 gives no exit video and the dialog shows at
        // once.
        RemoteConfigManager.getInstance().exitGameAdCtrl.parse("100|0");
        MainActivity a = Game.start();
        a.onBackPressed();
        Game.idle(0);
        assertNull(Game.findAd(a, "video-1001"));
        assertNotNull(dialog());
        // Cancel closes the dialog and leaves the activity running.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle(0);
        assertNull(dialog());
        assertFalse(a.isFinishing());

        RemoteConfigManager.protectionEnabled = true;
        // With protection on, a first field of 0 also skips the video.
        RemoteConfigManager.getInstance().exitGameAdCtrl.parse("0|0");
        a.onBackPressed();
        Game.idle(0);
        assertNull(Game.findAd(a, "video-1001"));
        assertNotNull(dialog());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitAdFirstThenDialogAndConfirmQuits() {
        RemoteConfigManager.protectionEnabled = true;
        RemoteConfigManager.getInstance().exitGameAdCtrl.parse("100|0");
        MainActivity a = Game.start();
        a.onBackPressed();
        Game.idle(0);
        assertNull(dialog());
        Game.close(Game.findAd(a, "video-1001"));
        // The dialog follows 800 ms after the video closes: none at 799 ms, present one
        // millisecond later.
        Game.idle(799);
        assertNull(dialog());
        Game.idle(1);
        AlertDialog d = dialog();
        assertNotNull(d);

        int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // This manager allows everything except System.exit, which it records and blocks so the
        // test JVM keeps running. The exception is swallowed below and the old manager put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Game.idle(0);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // Confirm exits with status 0, finishes the activity and kills this process.
        assertEquals(0, status[0]);
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
