/*
 * Drives one SDK banner through three flags from the base class: loaded while a request is in
 * flight, ready once a banner has arrived, and showing while it is on screen. loadBanner starts a
 * request. The listener's callbacks move the flags and forward each outcome to the shared
 * listener. release destroys the SDK object and clears every flag.
 */
package ad.host;

import android.app.Activity;

import app.log.Logger;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;

/**
 * The SDK banner at the bottom of the activity. After a close or a hide the next banner is
 * loaded at once, so a later showBanner finds it ready.
 */
public class BannerAd extends BaseAd {
    private UnifiedVivoBannerAd ad;
    private AdParams adParams;

    private UnifiedVivoBannerAdListener adListener = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdReady() {
            Logger.info("banner onAdReady");
            // Clearing loaded here leaves ready as the only thing that blocks loadBanner, until a
            // close, hide or release clears it.
            loaded = false;
            ready = true;
            if (listener != null) listener.onStatus(true, "");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Logger.info("banner onAdFailed " + vivoAdError.toString());
            loaded = false;
            ready = false;
            if (listener != null) listener.onStatus(false, vivoAdError.toString());
        }

        @Override
        public void onAdShow() {
            Logger.info("banner onAdShow");
            showing = true;
            if (listener != null) listener.onResult(true, "");
        }

        @Override
        public void onAdClose() {
            Logger.info("banner onAdClose");
            showing = false;
            ready = false;
            // ready is already false and loaded was cleared on arrival, so the loadBanner call
            // below passes its guard and puts a fresh SDK object in ad.
            ad = null;
            loadBanner();
            if (listener != null) listener.onClose(AdListener.TYPE_THIRD);
        }
    };

    public BannerAd(Activity activity, String adId) {
        super(activity, adId);
        adParams = new AdParams.Builder(adId).build();
    }

    public void loadBanner() {
        // Repeated calls return here, so they never start parallel requests.
        if (loaded || ready) {
            return;
        }
        loaded = true;
        ad = new UnifiedVivoBannerAd(activity, adParams, adListener);
        ad.loadAd();
    }

    /**
     * With nothing loaded the show fails with TYPE_FIRST and a load starts for a later call.
     */
    public void showBanner() {
        // A call while the banner is on screen does nothing, so no second showAd reaches the SDK.
        if (showing) {
            return;
        }
        if (ready && ad != null) {
            ad.showAd();
        } else {
            if (listener != null) listener.onClose(AdListener.TYPE_FIRST);
            loadBanner();
        }
    }

    public void hideBanner() {
        if (!showing) {
            return;
        }
        // release clears showing and ready first, so the loadBanner right after passes its guard
        // and requests a new banner.
        release();
        loadBanner();
    }

    public void release() {
        if (ad != null) ad.destroy();
        ad = null;
        loaded = false;
        ready = false;
        showing = false;
    }
}
