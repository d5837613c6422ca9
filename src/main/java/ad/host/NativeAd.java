package ad.host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.log.Logger;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeAdListener;

/**
 * A native template ad. load gets an ad view from the SDK and show puts it into the container
 * given to init; the caller attaches that container's window itself. With expand views
 * (protection mode) a loaded view waits in their small window until show moves it.
 */
public class NativeAd extends BaseAd {
    /**
     * Template mode from the "key#mode" config entry; AdController places the close button by it.
     */
    public int adMode = 0;
    private UnifiedVivoNativeAd ad;
    private View adView;
    private ViewGroup container;
    private ViewGroup expandRoot;
    private ViewGroup expandContainer;
    private WindowManager.LayoutParams expandParams;
    private boolean expandAttached = false;
    private int width = 0;
    private int height = 0;
    private int reloadDelay = -1;
    private boolean reloadEnabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    private UnifiedVivoNativeAdListener adListener = new UnifiedVivoNativeAdListener() {
        @Override
        public void onAdReady(View view) {
            Logger.info("原生 onAdReady " + adId);
            loaded = false;
            ready = true;
            adView = view;
            if (expandContainer != null) {
                expandContainer.addView(view);
                if (!expandAttached) {
                    activity.getWindowManager().addView(expandRoot, expandParams);
                    expandAttached = true;
                }
            }
            if (listener != null) listener.onStatus(true, "");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Logger.info("原生 onAdFailed " + vivoAdError.toString());
            loaded = false;
            ready = false;
            if (listener != null) listener.onStatus(false, vivoAdError.toString());
        }

        @Override
        public void onAdClose() {
            Logger.info("原生 onAdClose " + adId);
            ad = null;
            closed();
        }
    };

    public NativeAd(Activity activity, String adId) {
        super(activity, adId);
    }

    /**
     * The window params belong to the caller, which adds the container's root to the window.
     */
    public void init(ViewGroup container, WindowManager.LayoutParams windowParams) {
        this.container = container;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public void setWidth(int dp) {
        width = dp;
    }

    public void setHeight(int dp) {
        height = dp;
    }

    /**
     * Delay of the load after a close; -1 loads nothing.
     */
    public void setReloadDelay(int ms) {
        reloadDelay = ms;
    }

    public void setReloadEnabled(boolean enabled) {
        reloadEnabled = enabled;
    }

    public void scheduleReload(int ms) {
        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, ms);
    }

    /**
     * root is added to the activity's window with params while a loaded ad waits in container.
     */
    public void setExpandViews(ViewGroup root, ViewGroup container, WindowManager.LayoutParams params) {
        expandRoot = root;
        expandContainer = container;
        expandParams = params;
    }

    /**
     * Skipped while a request is in flight or an ad is waiting to be shown.
     */
    public void load() {
        if (loaded || ready) {
            return;
        }
        loaded = true;
        AdParams adParams = new AdParams.Builder(adId).setWidth(width).setHeight(height).build();
        ad = new UnifiedVivoNativeAd(activity, adParams, adListener);
        ad.loadAd();
    }

    /**
     * With nothing loaded the show fails with TYPE_FIRST, so the caller takes its window down.
     */
    public void show() {
        if (!ready || adView == null) {
            if (listener != null) listener.onClose(AdListener.TYPE_FIRST);
            return;
        }
        removeFromParent(adView);
        detachExpand();
        container.addView(adView);
        showing = true;
        if (listener != null) listener.onResult(true, "");
    }

    /**
     * The ad stays loaded, so a later show puts it back.
     */
    public void hide() {
        removeFromParent(adView);
        showing = false;
    }

    public void close() {
        if (ad != null) ad.destroy();
        ad = null;
        closed();
    }

    /**
     * Drops the ad and any pending reload without a close report.
     */
    public void destroy() {
        handler.removeCallbacks(reloadTask);
        if (ad != null) ad.destroy();
        ad = null;
        removeFromParent(adView);
        adView = null;
        detachExpand();
        loaded = false;
        ready = false;
        showing = false;
    }

    /**
     * Reports TYPE_THIRD, then loads again after the reload delay when reloading is on.
     */
    private void closed() {
        removeFromParent(adView);
        adView = null;
        detachExpand();
        ready = false;
        showing = false;
        if (listener != null) listener.onClose(AdListener.TYPE_THIRD);
        if (reloadDelay >= 0 && reloadEnabled) scheduleReload(reloadDelay);
    }

    private void detachExpand() {
        if (expandAttached) {
            activity.getWindowManager().removeView(expandRoot);
            expandAttached = false;
        }
    }
}
