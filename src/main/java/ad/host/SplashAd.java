/*
 * Wraps one SDK splash. loadAd requests it with the orientation set at construction, and onAdReady
 * sets ready and reports through onStatus. showAd shows it once it is ready, and destroy tears it
 * down. Unlike the banner and interstitial, a close loads nothing new and keeps the SDK object.
 */
package ad.host;

import android.app.Activity;

import app.log.Logger;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * The SDK splash, full screen over the activity. The callers show it from onStatus and destroy
 * it after the close.
 */
public class SplashAd extends BaseAd {
    private UnifiedVivoSplashAd ad;
    private AdParams adParams;

    private UnifiedVivoSplashAdListener adListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdReady() {
            Logger.info("开屏 onAdReady");
            loaded = false;
            ready = true;
            if (listener != null) listener.onStatus(true, "");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Logger.info("开屏 onAdFailed " + vivoAdError.toString());
            loaded = false;
            ready = false;
            if (listener != null) listener.onStatus(false, vivoAdError.toString());
        }

        @Override
        public void onAdShow() {
            Logger.info("开屏 onAdShow");
            showing = true;
            if (listener != null) listener.onResult(true, "");
        }

        @Override
        public void onAdClose() {
            Logger.info("开屏 onAdClose");
            showing = false;
            // ad stays set here, so the SDK object lives until destroy is called.
            ready = false;
            if (listener != null) listener.onClose(AdListener.TYPE_THIRD);
        }
    };

    public SplashAd(Activity activity, String adId, boolean isLand) {
        super(activity, adId);
        // The params are built once, so the landscape choice made here holds for every load of
        // this instance.
        adParams = new AdParams.Builder(adId).setLandscape(isLand).build();
    }

    public void loadAd() {
        if (loaded || ready) {
            return;
        }
        loaded = true;
        ad = new UnifiedVivoSplashAd(activity, adParams, adListener);
        ad.loadAd();
    }

    /**
     * With nothing loaded the show fails with TYPE_FIRST.
     */
    public void showAd() {
        if (showing) {
            return;
        }
        // A show before onAdReady only reports TYPE_FIRST and starts no load, so the caller must
        // call loadAd.
        if (ready && ad != null) {
            ad.showAd();
        } else if (listener != null) {
            listener.onClose(AdListener.TYPE_FIRST);
        }
    }

    /**
     * Clears loaded and ready as well, so a later loadAd passes its guard and requests a fresh
     * splash.
     */
    public void destroy() {
        if (ad != null) ad.destroy();
        ad = null;
        loaded = false;
        ready = false;
        showing = false;
    }
}
