/*
 * Wraps one vivo unified rewarded video. loadAd builds a fresh ad object with the two listeners
 * and requests it; onAdReady marks it ready and sends a price notification; showAd then plays it,
 * or reports failure and starts a load. The inherited loaded, ready and showing flags keep loads
 * and shows from overlapping. showAd resets rewarded and resultSent, so notifyResult completes
 * PendingCallbacks.handler at most once per show. Closing the ad clears the flags, starts the next
 * load and reports whether a reward was verified or the video completed.
 */
package ad.host;

import android.app.Activity;

import app.log.Logger;
import app.util.ToastUtil;
import com.gallefen.jni.CompletionHandler;
import com.shiny.base.PendingCallbacks;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * Loads and shows one rewarded video, and reports a single result per show through
 * PendingCallbacks.handler: 0 when a reward was earned, 1 otherwise.
 */
public class RewardVideoAd extends BaseAd {

    private UnifiedVivoRewardVideoAd ad;
    private AdParams adParams;
    private boolean rewarded = false;
    /**
     * Set by notifyResult and cleared by showAd, so a show reports once even when onVideoError and
     * onAdClose both fire.
     */
    private boolean resultSent = false;

    public RewardVideoAd(Activity activity, String adId) {
        super(activity, adId);
        adParams = new AdParams.Builder(adId).build();
    }

    private UnifiedVivoRewardVideoAdListener adListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            Logger.debug("onAdReady 视频加载成功");
            ready = true;
            // Clearing loaded ends the in-flight request, but loadAd still returns early while
            // ready is true, until a close or failure clears it.
            loaded = false;

            // ad is already assigned here, because loadAd stores the instance before it calls
            // ad.loadAd.
            sendPriceNotification();

        }

        @Override
        public void onAdShow() {
            Logger.debug("onAdShow");
            showing = true;
        }

        @Override
        public void onAdClose() {
            Logger.debug("onAdClose");
            ready = false;
            showing = false;
            // loaded was cleared in onAdReady and ready just above, so this load goes ahead and
            // replaces ad with a new instance.
            loadAd();

            // rewarded comes from onRewardVerify or onVideoCompletion; if onVideoError already
            // reported failure, resultSent turns this call into a no-op.
            notifyResult(rewarded);

        }

        @Override
        public void onAdClick() {
            Logger.debug("onAdClick");
        }

        @Override
        public void onRewardVerify() {
            Logger.debug("onRewardVerify");
            rewarded = true;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Logger.debug("onAdFailed:" + vivoAdError.toString());
            ready = false;
            // Clearing both flags lets the next loadAd, or the fallback in showAd, start a new
            // request.
            loaded = false;
        }
    };

    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Logger.debug("onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Logger.debug("onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Logger.debug("onVideoPlay");
        }

        @Override
        public void onVideoCompletion() {
            rewarded = true;
            Logger.debug("onVideoCompletion");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Logger.debug("onVideoError: " + vivoAdError.toString());
            // Reports failure at once; the onAdClose that may follow finds resultSent set and
            // reports nothing.
            notifyResult(false);
        }

        @Override
        public void onVideoCached() {
            Logger.debug("onVideoCached");
            ready = true;
        }
    };

    public void loadAd() {
        if (loaded || ready) {
            return;
        }

        loaded = true;

        // Each load creates a new ad object, so the listeners may later run for an instance that
        // is no longer referenced.
        ad = new UnifiedVivoRewardVideoAd(activity, adParams, adListener);
        ad.setMediaListener(mediaListener);
        ad.loadAd();
    }

    public void release() {
    }

    // 每次展示只回调一次结果
    private void notifyResult(boolean success) {

        if (resultSent) {
            return;
        }
        // Marked as sent even when no handler is registered, so a handler set later gets nothing
        // for this show.
        resultSent = true;

        // rewarded说明完整播放了视频
        if (success) {
            CompletionHandler<Integer> completion = PendingCallbacks.handler;
            if (completion != null) {
                completion.complete(0);
            }
        } else {
            CompletionHandler<Integer> completion = PendingCallbacks.handler;
            if (completion != null) {
                completion.complete(1);
            }
        }
    }

    private void sendPriceNotification() {

        if (ad != null) {
            Logger.debug("vivo ad price: " + ad.getPrice());
            if (ad.getPrice() >= 0) {
                // The bid is capped at 1: a price of 5 sends a win notification of 1, and a price
                // of 0 sends 0. A negative price sends a loss notification with the arguments 1
                // and 0.
                int price = 1 > ad.getPrice() ? ad.getPrice() : 1;
                ad.sendWinNotification(price);
            } else {
                ad.sendLossNotification(1, 0);
            }
        }
    }


    public void showAd() {

        if (showing) {
            return;
        }

        // Reset before any outcome is possible, so the fallback branch below can still report.
        resultSent = false;
        rewarded = false;

        if (ready && ad != null) {
            ad.showAd(activity);
        } else {
            // The failure (1) goes out before the load starts, and the toast asks the user to
            // retry because the video is still loading.
            notifyResult(false);
            loadAd();
            ToastUtil.show("视频广告加载中，请重试");
        }
    }
}
