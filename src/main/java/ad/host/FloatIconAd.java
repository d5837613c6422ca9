/*
 * Wraps a floating icon ad. loadAd builds a new SDK ad object bound to the shared listener, and
 * the listener shows the icon itself once onAdReady fires, at the stored offset if one was set.
 * The showing flag is kept by the listener and by destroyAd, and it gates further loads.
 */
package ad.host;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.gallefen.jni.GalleFenSdkManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;

public class FloatIconAd extends BaseAd {
    private UnifiedVivoFloatIconAd iconAd;
    private AdParams adParams;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * showing is only true between a successful display and a close or failure, which is what
     * stops loadAd from stacking a second icon.
     */
    private UnifiedVivoFloatIconAdListener adListener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdFailed(@NonNull @NotNull VivoAdError vivoAdError) {
            Logger.info("原生icon onAdFailed" + vivoAdError.toString());
            showing = false;
        }

        @Override
        public void onAdShow() {
            Logger.info("原生icon onAdShow");
            showing = true;
        }

        @Override
        public void onAdClose() {
            Logger.info("原生icon onAdClose");
            showing = false;
        }

        @Override
        public void onAdReady() {
            Logger.info("原生icon onAdReady");
            if (iconAd != null) {
                // Only a positive offsetX selects the positioned call. With offsetX at 0 or below,
                // offsetY is ignored and the SDK's default position is used; for example,
                // setOffset(0, 300) still shows the icon at the default spot.
                if (offsetX > 0)
                    iconAd.showAd(GalleFenSdkManager.mActivity, offsetX, offsetY);
                else
                    iconAd.showAd(GalleFenSdkManager.mActivity);
            }
        }

        @Override
        public void onAdClick() {
            Logger.info("原生icon onAdClick");
        }
    };


    public FloatIconAd(Activity activity, String adUnit) {
        super(activity, adUnit);
        // The params are built once from the ad id and reused by every load.
        adParams = new AdParams.Builder(adId).build();
    }

    public void destroyAd() {
        if (iconAd != null)
            iconAd.destroy();
        // The flag is reset even when no ad exists, so the next loadAd is not blocked.
        showing = false;
    }

    /**
     * Each load destroys the previous ad object and creates a new one; the icon is shown from
     * onAdReady, not here.
     */
    public void loadAd() {
        if (!showing) {
            if (iconAd != null)
                iconAd.destroy();
            iconAd = new UnifiedVivoFloatIconAd(GalleFenSdkManager.mActivity, adParams, adListener);
            iconAd.loadAd();
        }
    }

    public void setOffset(int offsetX, int offsetY) {
        // Offsets apply only to icons that become ready after this call.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void pause() {

    }
}
