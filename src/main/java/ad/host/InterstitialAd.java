/*
 * Wraps one SDK interstitial with the same flag cycle as the banner. loadInterstitial sets loaded
 * and sends a request, and onAdReady swaps loaded for ready. onAdShow sets showing. onAdClose
 * clears the ad and requests a replacement before reporting TYPE_THIRD. release destroys the SDK
 * object and resets every flag.
 */
package ad.host;

import android.app.Activity;

import app.log.Logger;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/**
 * A full-screen SDK interstitial, a picture or a video. After the player closes it the next one
 * is loaded.
 */
public class InterstitialAd extends BaseAd {
    private UnifiedVivoInterstitialAd ad;
    private AdParams adParams;
    /**
     * Fixed at construction, it makes every request of this instance use loadVideoAd instead of
     * loadAd.
     */
    private boolean video;

    private UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            Logger.info("插屏 onAdReady video:" + video);
            loaded = false;
            ready = true;
            if (listener != null) listener.onStatus(true, "");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Logger.info("插屏 onAdFailed " + vivoAdError.toString());
            loaded = false;
            ready = false;
            if (listener != null) listener.onStatus(false, vivoAdError.toString());
        }

        @Override
        public void onAdShow() {
            Logger.info("插屏 onAdShow");
            showing = true;
            if (listener != null) listener.onResult(true, "");
        }

        @Override
        public void onAdClose() {
            Logger.info("插屏 onAdClose");
            showing = false;
            // Clearing ready and ad before loadInterstitial lets its guard pass, so the
            // replacement request starts before the listener hears of the close.
            ready = false;
            ad = null;
            loadInterstitial();
            if (listener != null) listener.onClose(AdListener.TYPE_THIRD);
        }
    };

    public InterstitialAd(Activity activity, String adId, boolean video) {
        super(activity, adId);
        this.video = video;
        adParams = new AdParams.Builder(adId).build();
    }

    public void loadInterstitial() {
        // Returns while a request is pending or an ad is waiting, so repeated calls never start a
        // second request.
        if (loaded || ready) {
            return;
        }
        loaded = true;
        ad = new UnifiedVivoInterstitialAd(activity, adParams, adListener);
        if (video)
            ad.loadVideoAd();
        else
            ad.loadAd();
    }

    /**
     * With nothing loaded the show fails with TYPE_FIRST and a load starts for a later call. A
     * call while one is on screen does nothing.
     */
    public void showInterstitial() {
        if (showing) {
            return;
        }
        if (ready && ad != null) {
            ad.showAd();
        } else {
            if (listener != null) listener.onClose(AdListener.TYPE_FIRST);
            loadInterstitial();
        }
    }

    /**
     * No load follows, so the next showInterstitial reports TYPE_FIRST and starts one.
     */
    public void release() {
        if (ad != null) ad.destroy();
        ad = null;
        loaded = false;
        ready = false;
        showing = false;
    }
}
