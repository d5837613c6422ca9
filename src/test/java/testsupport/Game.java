package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ad.host.AdController;
import ad.host.RemoteConfigManager;
import app.config.LimitConfig;

import com.gallefen.jni.CompletionHandler;
import com.gallefen.jni.GalleFenSdkManager;
import com.gallefen.main.MainActivity;
import com.shiny.base.PendingCallbacks;
import com.shiny.config.ConfigStore;

import configserver.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game as its activity stand-in does, and finds the stand-in ads on screen.
 */
public final class Game {

    private Game() {
    }

    /**
     * Static state of the SDK part lives on between tests of a class: protection goes off and the
     * timed insert is turned off (period 0) unless a test asks for it.
     */
    public static void reset() {
        RemoteConfigManager.protectionEnabled = false;
        RemoteConfigManager.getInstance().timedShowInsertCtrl = new LimitConfig();
        RemoteConfigManager.getInstance().timedShowInsertCtrl.parse("100|0|0");
        PendingCallbacks.handler = null;
    }

    /** Starts the game activity stand-in and lets the ad loads answer. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    public static AdController ads() {
        return GalleFenSdkManager.getInstance().GameAdSdk();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like idle, but frames follow the clock (paused Choreographer, for the rest of the test) in
     * 16 ms steps, so an animation moves by millis only instead of running to its end at once.
     */
    public static void frames(long millis) {
        ShadowChoreographer.setPaused(true);
        for (long t = 0; t < millis; t += 16) idle(16);
    }

    /** The stand-in ad panel of a position id, in the activity or in any window over it; or null. */
    public static View findAd(Activity activity, String positionId) {
        List<View> roots = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
        roots.add(0, activity.getWindow().getDecorView());
        for (View root : roots) {
            View ad = root.findViewWithTag("ad:" + positionId);
            if (ad != null && ad.isAttachedToWindow()) return ad;
        }
        return null;
    }

    /** Clicks the close button of a stand-in ad panel. */
    public static void close(View ad) {
        ((ViewGroup) ad).getChildAt(1).performClick();
        idle(0);
    }

    /**
     * Starts the config server stand-in once and points the host settings at it. Call it before
     * anything touches RemoteConfigManager in the JVM: its URLs are fixed when its class loads.
     */
    public static ConfigServer configServer() throws IOException {
        if (server == null) server = ConfigServer.start(0, new File("stubs/configserver/config-data.json"));
        ConfigStore.putString("GAME_SERVER_HOST", "http://127.0.0.1:" + server.port());
        ConfigStore.putString("CFG_SERVER_HOST", "http://127.0.0.1:" + server.port());
        return server;
    }

    private static ConfigServer server;

    /** Runs RemoteConfigManager.init and waits (5 s at most) until protection and the keys are in. */
    public static void loadRemoteConfig(Activity activity) throws InterruptedException {
        RemoteConfigManager.getInstance().init(activity);
        for (int i = 0; i < 100 && !(RemoteConfigManager.protectionEnabled && RemoteConfigManager.isRandNativeId == 1); i++) {
            Thread.sleep(50);
        }
    }

    /** Records every value a callback completes with. */
    public static class Results implements CompletionHandler<Integer> {
        public final List<Integer> values = new ArrayList<>();

        @Override
        public void setProgressData(Integer value) {
        }

        @Override
        public void complete(Integer retVal) {
            values.add(retVal);
        }

        @Override
        public void complete() {
        }
    }
}
