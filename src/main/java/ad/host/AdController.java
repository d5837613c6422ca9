package ad.host;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallefen.jni.CompletionHandler;
import com.gallefen.jni.GalleFenSDKBaseApplication;
import com.gallefen.jni.GalleFenSdkManager;
import com.shiny.base.PendingCallbacks;
import com.shiny.config.AD_TYPE;
import com.shiny.config.ConfigStore;

import app.config.ParamFlag;
import app.config.SlotConfig;
import ad.host.BaseAd.AdListener;
import app.log.Logger;
import app.util.ConfigUtil;
import game.sdk.util.PreferenceStore;
import game.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Coordinates the game's banner, native, interstitial, reward, icon and splash ads. Most show
 * methods hop to the UI thread and report through notifyResult: 0 nothing shown, 1 shown, 2
 * closed.
 */
public class AdController extends PendingCallbacks {

    private CompletionHandler<Integer> closeCallback;
    private boolean splashShowing = false;
    /**
     * Fraction of the splash countdown left, from 1 down to 0. It is multiplied by
     * skipDelaySeconds to get the seconds on the skip label.
     */
    private float countdownFraction = 1;
    private float skipDelaySeconds = 5;
    private RelativeLayout ageTipsView;
    private NativeAd nativeBannerAd;
    private ValueAnimator countdownAnimator;
    private ViewGroup nativeBannerContainer;
    private WindowManager.LayoutParams nativeBannerParams;
    private BannerAd bannerAd;
    private InterstitialAd insertAd;
    InterstitialAd insertVideoAd;
    private FloatIconAd iconAd;
    private RewardVideoAd videoAd;
    private NativeAd splashAd;
    private ViewGroup splashContainer;
    private SplashAd sdkSplashAd;
    private WindowManager.LayoutParams splashParams;
    private Map<String, NativeAd> insertAds = new HashMap<>();
    private ViewGroup insertRoot;
    private ViewGroup insertContainer;
    private WindowManager.LayoutParams insertParams;
    private ImageView nativeBannerClose;
    private ImageView insertCloseButton;
    private ImageView insertWhiteBlock;
    private AD_TYPE adType = AD_TYPE.BANNER_AD;
    private TextView splashSkipText;
    private boolean bannerShown = true;

    /**
     * Deletes the stored TimeShowAd entry. canShowAd then reads its default 0 and refuses banners
     * unless protection is on.
     */
    private void markTimeShowAd() {
        PreferenceStore.getInstance(GalleFenSdkManager.mActivity).remove("TimeShowAd");
    }

    /**
     * Attaches splashContainer to the window and shows the native splash, only when the ad is
     * ready. Removing first keeps the container from being added to the window twice.
     */
    private void showSplashOnUi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashAd != null && splashAd.isReady()) {
                    removeFromParent(splashContainer);
                    addToWindow(splashContainer, splashParams);
                    splashAd.show();
                }
            }
        });
    }

    /**
     * Nulling both fields makes a repeated call a no-op. The countdown is cancelled first, so its
     * end handler does not call back in here.
     */
    private void cancelSplash() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        if (splashAd != null) {
            splashAd.close();
            splashAd = null;
        }
    }

    /**
     * Seconds are rounded up. With the default 5 s delay, a remaining fraction of 0.5 gives 2.5,
     * shown as 3s.
     */
    private void updateSkipText() {
        int seconds = (int) Math.ceil(computeSkipSeconds(countdownFraction, skipDelaySeconds));
        splashSkipText.setText("点击跳过 " + seconds + "s");
    }

    /**
     * Animates countdownFraction from its current value to 0 over countdownFraction ×
     * skipDelaySeconds seconds. With the defaults 1 and 5 that is 5000 ms. A countdown that
     * finishes on its own closes the splash.
     */
    private void startCountdown() {
        splashSkipText.setVisibility(View.VISIBLE);

        // Only one countdown may run. Cancelling the old one sets animCancelled, so its end
        // handler does not close the splash.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }

        countdownAnimator = ValueAnimator.ofFloat(countdownFraction, 0);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.setDuration((long) (computeSkipSeconds(countdownFraction, skipDelaySeconds) * 1000));

        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                countdownFraction = (Float) animation.getAnimatedValue();
                updateSkipText();
            }
        });

        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() fires onAnimationCancel and then onAnimationEnd. The flag lets the end
            // handler tell a cancel from a natural finish, and it is reset there for the next run.
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animCancelled = true;
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (animCancelled) {
                    animCancelled = false;
                } else {
                    cancelSplash();
                }
            }
        });

        countdownAnimator.start();

        // If the app is in the background when the ad loads, the countdown is paused at once so it
        // does not run out unseen. setForeground resumes it.
        if (!foreground.get()) {
            pauseCountdown();
        }
    }

    /**
     * True for level first and every second-th level after it. For example, first 3 and second 2
     * give 3, 5, 7. second must not be 0, or the modulo throws ArithmeticException.
     */
    private boolean isIntervalHit(int level, int first, int second) {
        if (level < first) return false;
        return (level - first) % second == 0;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, truncated to 26.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The icon ad is paused right after creation. showIcon is what loads it.
     */
    private void initIconAd() {
        iconAd = new FloatIconAd(activity, ConfigStore.readString("ICON_AD_ID"));
        iconAd.pause();
    }

    /**
     * Builds the bottom native banner window once, and showNativeBanner attaches it. The ad slot
     * is pinned to the bottom at 88 dp high instead of being centred.
     */
    private void initNativeBanner() {
        LayoutInflater inflater = LayoutInflater.from(GalleFenSdkManager.mActivity);
        nativeBannerContainer = (ViewGroup) inflater.inflate(ResourceUtil.getLayoutId(GalleFenSdkManager.mActivity, "native_template_banner_ad"), null);
        nativeBannerClose = nativeBannerContainer.findViewById(ResourceUtil.getId(GalleFenSdkManager.mActivity, "template_close"));
        ViewGroup adContainer = nativeBannerContainer.findViewById(ResourceUtil.getId(GalleFenSdkManager.mActivity, "template_container"));

        nativeBannerParams = new WindowManager.LayoutParams();
        nativeBannerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        nativeBannerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        nativeBannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        nativeBannerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            nativeBannerParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        nativeBannerParams.format = PixelFormat.TRANSLUCENT;

        String adId = ConfigStore.readString("NATIVE_TEMPLATE_BANNER_AD_ID");
        nativeBannerAd = new NativeAd(activity, adId);

        // The template's container must carry RelativeLayout params, or this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        lparam.height = dpToPx(activity, 88);
        lparam.removeRule(RelativeLayout.CENTER_VERTICAL);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        adContainer.setLayoutParams(lparam);


        nativeBannerAd.init(adContainer, nativeBannerParams);
        nativeBannerAd.setReloadDelay(-1);
        nativeBannerAd.setListener(new AdListener() {
            @Override
            public void onResult(boolean success, String error) {

            }

            @Override
            public void onStatus(boolean success, String error) {

            }

            // Closing the banner detaches its whole container from the window.
            @Override
            public void onClose(int type) {
                GalleFenSdkManager.getInstance().GameAdSdk().removeFromParent(nativeBannerContainer);
            }
        });
        nativeBannerAd.load();
    }

    /**
     * NATIVE_TEMPLATE_INSERT_AD_ID is a comma list of "key" or "key#mode" entries. For example,
     * "a#1,b" gives ad a in mode 1 and b in its default mode. All entries share one container and
     * one set of window params, so only one can be on screen at a time.
     */
    private void initInsertAds() {
        LayoutInflater inflater = LayoutInflater.from(GalleFenSdkManager.mActivity);
        insertRoot = (ViewGroup) inflater.inflate(ResourceUtil.getLayoutId(GalleFenSdkManager.mActivity, "native_template_insert_ad"), null);
        insertContainer = insertRoot.findViewById(ResourceUtil.getId(GalleFenSdkManager.mActivity, "template_container"));

        insertCloseButton = insertRoot.findViewById(ResourceUtil.getId(GalleFenSdkManager.mActivity, "template_close"));
        insertWhiteBlock = insertRoot.findViewById(ResourceUtil.getId(GalleFenSdkManager.mActivity, "template_white_block"));

        insertParams = new WindowManager.LayoutParams();
        insertParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        insertParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        insertParams.gravity = Gravity.CENTER;
        insertParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            insertParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        insertParams.format = PixelFormat.TRANSLUCENT;

        int appID = ConfigStore.readValue("GALLEFEN_APP_ID");
        // For these two app IDs the insert ad sits 150 dp above the bottom instead of centred.
        if (3210 == appID || 3858 == appID) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) insertContainer.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = dpToPx(activity, 150);
            insertContainer.setLayoutParams(layoutParams);
        }
        String[] adIds = ConfigStore.readString("NATIVE_TEMPLATE_INSERT_AD_ID").split(",");
        int adIndex = 0;
        for (String adId : adIds) {
            String[] adStr = adId.split("#");
            String key = adStr[0];
            NativeAd na = new NativeAd(activity, key);
            // A mode that is not an integer throws NumberFormatException and stops the rest of the
            // list.
            if (adStr.length > 1)
                na.setAdMode(Integer.valueOf(adStr[1]));
            na.init(insertContainer, insertParams);
            na.setListener(new AdListener() {
                @Override
                public void onResult(boolean success, String error) {
                    // A placed insert ad counts as shown. A splash already on screen is brought
                    // back in front of it.
                    notifyResult(1);
                    if (splashAd != null && splashAd.isShowing()) {
                        splashContainer.bringToFront();
                    }
                }

                @Override
                public void onStatus(boolean success, String error) {

                }

                @Override
                public void onClose(int type) {
                    notifyResult(2);
                    GalleFenSdkManager.getInstance().GameAdSdk().removeFromParent(insertRoot);
                }
            });

            // With protection on, each ad gets an extra 10×10 dp container and a reload delay of
            // nativeAdCtrl.delay seconds. Its first load is staggered by 500 ms per entry: 0, 500,
            // 1000 ms and so on. Otherwise each ad loads once here.
            if (RemoteConfigManager.protectionEnabled) {
                ViewGroup container = (ViewGroup) LayoutInflater.from(GalleFenSdkManager.mActivity).inflate(ResourceUtil.getLayoutId(GalleFenSdkManager.mActivity, "native_template_insert_ad_temp"), null);
                ViewGroup containerTemp = container.findViewById(ResourceUtil.getId(GalleFenSdkManager.mActivity, "template_container"));
                WindowManager.LayoutParams layoutTempParams = new WindowManager.LayoutParams();
                layoutTempParams.height = dpToPx(activity, 10);
                layoutTempParams.width = dpToPx(activity, 10);
                na.setExpandViews(container, containerTemp, layoutTempParams);
                na.setReloadDelay(RemoteConfigManager.getInstance().nativeAdCtrl.delay * 1000);
                na.scheduleReload(adIndex * 500);
            } else {
                na.setReloadDelay(-1);
                na.load();
            }
            // A repeated key replaces the earlier entry, which drops that ad from insertAds.
            insertAds.put(key, na);
            adIndex++;
        }
    }

    private void initBannerAd() {
        bannerAd = new BannerAd(activity, ConfigStore.readString("BANNER_AD_ID"));
        bannerAd.loadBanner();
    }

    /**
     * Resets the countdown fraction to 1. Without this, a new splash would start from the 0 left
     * by the last countdown and get a zero-length timer.
     */
    private void initSplash() {
        countdownFraction = 1;
        skipDelaySeconds = 5;

        LayoutInflater inflater = LayoutInflater.from(activity);
        splashContainer = (ViewGroup) inflater.inflate(ResourceUtil.getLayoutId(activity, "native_templete_splash_ad"), null);

        splashSkipText = splashContainer.findViewById(ResourceUtil.getId(activity, "splash_out"));
        splashSkipText.setVisibility(View.GONE);
        splashSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSplash();
            }
        });

        ViewGroup adContainer = splashContainer.findViewById(ResourceUtil.getId(activity, "template_container"));

        splashParams = new WindowManager.LayoutParams();
        splashParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        splashParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        splashParams.gravity = Gravity.CENTER;
        splashParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            splashParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        splashParams.format = PixelFormat.TRANSLUCENT;

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        float density = metric.density;
        int dpHeight = (int) (height / density);

        String adId = ConfigStore.readString("NATIVE_TEMPLATE_SPLASH_AD_ID");
        splashAd = new NativeAd(activity, adId);
        // Screen width is sent in dp. For example, 1080 px at density 3 gives 360.
        splashAd.setWidth((int) (width / density));

        // Height is passed only in portrait.
        if (!GalleFenSDKBaseApplication.isLand) {
            splashAd.setHeight(dpHeight);
        }
        Log.d("splash", "load~");
        splashAd.init(adContainer, splashParams);
        splashAd.setAdMode(333);
        splashAd.setReloadDelay(-1);
        splashAd.setReloadEnabled(false);
        splashAd.setListener(new AdListener() {
            @Override
            public void onResult(boolean success, String error) {
                // A loaded splash starts the skip countdown, and a successful status attaches and
                // shows it.
                if (success) {
                    startCountdown();
                }
            }

            @Override
            public void onStatus(boolean success, String error) {
                if (success) {
                    showSplashOnUi();
                }
            }

            // The countdown is stopped through cancel, so its end handler does not call
            // cancelSplash. The listener is dropped so later callbacks are ignored.
            @Override
            public void onClose(int type) {
                Log.d("splash", "native close");
                removeFromParent(splashContainer);
                if (countdownAnimator != null) {
                    countdownAnimator.cancel();
                    countdownAnimator = null;
                }
                splashAd.setListener(null);
            }
        });
        splashAd.load();
    }

    /**
     * count must not be 0, or the modulo throws ArithmeticException.
     */
    private boolean isMultiple(int level, int count) {
        return level % count == 0;
    }

    /**
     * Protection mode always allows. Otherwise TimeShowAd must be -1 or at least 30, and a missing
     * value reads as 0, which blocks.
     */
    private boolean canShowAd() {
        if (RemoteConfigManager.protectionEnabled)
            return true;
        long timeShowAd = PreferenceStore.getInstance(GalleFenSdkManager.mActivity).getLong("TimeShowAd", 0);
        Logger.debug("timeShowAd:" + timeShowAd);
        if (timeShowAd == -1) {
            return true;
        }
        return timeShowAd >= 30;
    }

    /**
     * Animator pause and resume exist only from API 19. On older devices the countdown keeps
     * running in the background. Any error is swallowed so a lifecycle change never throws here.
     */
    private void pauseCountdown() {
        try {
            if (countdownAnimator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    countdownAnimator.pause();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private void resumeCountdown() {
        try {
            if (countdownAnimator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    countdownAnimator.resume();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public void setCloseCallback(CompletionHandler<Integer> callback) {
        closeCallback = callback;
    }

    /**
     * Adds the age-rating badge over the activity content. Levels 12 and 16 get their own
     * drawable, and any other level uses the 8 image. A negative top or right keeps the layout's
     * margin. With autoHide the badge is removed after 3 s.
     */
    public void showAgeTips(Activity activity, int ageLevel, int top, int right, boolean autoHide) {
        LayoutInflater inflater = activity.getLayoutInflater();
        ageTipsView = (RelativeLayout) inflater.inflate(ResourceUtil.getLayoutId(activity, "btn_age_tips"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(ageTipsView, params);
        ImageView icon = ageTipsView.findViewById(ResourceUtil.getId(activity, "btn_icon_1"));
        icon.setOnClickListener(v -> GalleFenSdkManager.getInstance().showWebTipsActivity("ageTips.html"));
        String resName = ageLevel == 12 ? "age_tip_12" : ageLevel == 16 ? "age_tip_16" : "age_tip_8";
        icon.setBackgroundResource(ResourceUtil.getDrawableId(activity, resName));

        RelativeLayout panel = ageTipsView.findViewById(ResourceUtil.getId(activity, "content_view"));
        params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        if (top >= 0) params.topMargin = dpToPx(activity, top);
        if (right >= 0) params.rightMargin = dpToPx(activity, right);

        if (autoHide) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeAgeTips();
                }
            }, 3000);
        }
    }

    /**
     * Native banner types show the native banner only in protection mode. Otherwise they fall
     * through to the regular banner, as every other type does.
     */
    public void showBannerAd(String pos, AD_TYPE type) {
        Logger.debug("showBannerAd:" + type);
        switch (type) {
            case NATIVE_BIG:
            case NATIVE_BANNER: {
                if (RemoteConfigManager.protectionEnabled) {
                    showNativeBanner();
                    return;
                }
            }
            default: {
                showBanner(pos);
            }
        }
    }

    public void showInsertFallback(String pos, int level) {
        showInsertAd();
    }

    /**
     * Does nothing unless protection is on. The offset is applied only when offsetX is positive,
     * so a zero X also ignores offsetY.
     */
    public void showIcon(String pos, int offsetX, int offsetY) {
        if (RemoteConfigManager.protectionEnabled)
            GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (offsetX > 0)
                        iconAd.setOffset(offsetX, offsetY);
                    iconAd.loadAd();
                }
            });
    }

    /**
     * Reports 0 right away when protection or insert ads are off.
     */
    public void showInsertOrSkip() {
        if (RemoteConfigManager.protectionEnabled && RemoteConfigManager.getInstance().insertAdCtrl.isLimitOn()) {
            showInsertAd();
        } else {
            notifyResult(0);
        }
    }

    /**
     * bannerShown is set even when nothing new is shown. The close button appears only in
     * protection mode with the first insertAdCtrl2 value on. An unready native ad falls back to
     * the regular banner, which still goes through canShowAd.
     */
    public void showNativeBanner() {
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerShown = true;
                if (nativeBannerAd.isShowing())
                    return;
                if (nativeBannerAd.isReady()) {
                    int[] ints = RemoteConfigManager.getInstance().getIntArray("insertAdCtrl2");
                    boolean canNative = ints.length > 0 && ConfigUtil.isHit(ints[0]);
                    if (RemoteConfigManager.protectionEnabled && canNative) {
                        if (nativeBannerClose != null)
                            nativeBannerClose.setVisibility(View.VISIBLE);
                    } else if (nativeBannerClose != null) {
                        nativeBannerClose.setVisibility(View.GONE);
                    }
                    // Detaching before adding keeps the container from being added to the window
                    // twice.
                    GalleFenSdkManager.getInstance().GameAdSdk().removeFromParent(nativeBannerContainer);
                    GalleFenSdkManager.getInstance().GameAdSdk().addToWindow(nativeBannerContainer, nativeBannerParams);
                    nativeBannerAd.show();
                } else {
                    showBanner("");
                }
            }
        });
    }

    /**
     * Runs after insertAdCtrl.delay on the main thread. An interstitial already on screen
     * counts as shown. Otherwise a random ready native ad is used, then the interstitial. If
     * neither is ready, 0 is reported and the interstitial starts loading for a later call.
     */
    public void showInsertAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // In landscape the native banner is hidden before the insert ad appears.
                if (GalleFenSDKBaseApplication.isLand) {
                    if (nativeBannerAd.isShowing()) nativeBannerAd.hide();
                }
                if (insertAd.isShowing()) {
                    notifyResult(1);
                    return;
                }
                ArrayList<String> valid = new ArrayList<>();
                for (String id : insertAds.keySet()) {
                    NativeAd ad = insertAds.get(id);
                    if (ad != null) {
                        // Native insert ads share one container, so any still on screen is
                        // destroyed before the next is picked.
                        if (ad.isShowing())
                            ad.destroy();
                        if (ad.isReady())
                            valid.add(id);
                    }
                }
                int[] ints = RemoteConfigManager.getInstance().getIntArray("insertAdCtrl2");
                boolean canNative = ints.length > 0 && ConfigUtil.isHit(ints[0]);
                int len = valid.size();
                if (len > 0) {
                    String id = ConfigUtil.pickRandom(valid.toArray(new String[len]), 1).get(0);
                    NativeAd ad = insertAds.get(id);
                    if (RemoteConfigManager.protectionEnabled && canNative) {
                        insertCloseButton.setVisibility(View.VISIBLE);
                        insertWhiteBlock.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams crl = (RelativeLayout.LayoutParams) insertCloseButton.getLayoutParams();
                        RelativeLayout.LayoutParams wrl = (RelativeLayout.LayoutParams) insertWhiteBlock.getLayoutParams();
                        // The close button and white block are reused between shows, so the
                        // previous mode's rules are removed before the current mode adds its own.
                        // A mode other than 1, 2 or 3 leaves both without vertical alignment.
                        crl.removeRule(RelativeLayout.ALIGN_TOP);
                        crl.removeRule(RelativeLayout.ALIGN_BOTTOM);
                        wrl.removeRule(RelativeLayout.ALIGN_TOP);
                        wrl.removeRule(RelativeLayout.ALIGN_BOTTOM);
                        // Mode 1 pins both to the container bottom, with the block 53 dp up. Mode
                        // 2 pins both to the top, with the block 50 dp down. Mode 3 puts the close
                        // button flush in the top corner and the block 20 dp above the bottom.
                        if (ad.adMode == 1) {
                            crl.addRule(RelativeLayout.ALIGN_BOTTOM, insertContainer.getId());
                            crl.bottomMargin = dpToPx(activity, 8);
                            crl.rightMargin = dpToPx(activity, 8);
                            wrl.addRule(RelativeLayout.ALIGN_BOTTOM, insertContainer.getId());
                            wrl.bottomMargin = dpToPx(activity, 53);
                        } else if (ad.adMode == 2) {
                            crl.addRule(RelativeLayout.ALIGN_TOP, insertContainer.getId());
                            crl.topMargin = dpToPx(activity, 8);
                            crl.rightMargin = dpToPx(activity, 8);
                            wrl.addRule(RelativeLayout.ALIGN_TOP, insertContainer.getId());
                            wrl.topMargin = dpToPx(activity, 50);
                        } else if (ad.adMode == 3) {
                            crl.addRule(RelativeLayout.ALIGN_TOP, insertContainer.getId());
                            crl.topMargin = dpToPx(activity, 0);
                            crl.rightMargin = dpToPx(activity, 0);
                            wrl.addRule(RelativeLayout.ALIGN_BOTTOM, insertContainer.getId());
                            wrl.bottomMargin = dpToPx(activity, 20);
                        }
                        insertCloseButton.setLayoutParams(crl);
                        insertWhiteBlock.setLayoutParams(wrl);
                    } else {
                        insertCloseButton.setVisibility(View.GONE);
                        insertWhiteBlock.setVisibility(View.GONE);
                    }

                    GalleFenSdkManager.getInstance().GameAdSdk().removeFromParent(insertRoot);
                    GalleFenSdkManager.getInstance().GameAdSdk().addToWindow(insertRoot, insertParams);

                    ad.show();
                } else {
                    if (insertAd.isReady()) {
                        insertAd.showInterstitial();
                    } else {
                        notifyResult(0);
                        insertAd.loadInterstitial();
                    }
                }
            }
        }, RemoteConfigManager.getInstance().insertAdCtrl.delay);
    }

    /**
     * Does nothing unless protection is on. Each call builds a fresh native splash through
     * initSplash.
     */
    public void showSplashVideo(String pos) {
        if (RemoteConfigManager.protectionEnabled) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSplash();
                }
            });
        }
    }

    public void showInsertVideoAd(String pos, CompletionHandler<Integer> callback) {
        Logger.debug("showInsertVideoAd");
        GalleFenSdkManager.mActivity.runOnUiThread(new InsertVideoTask(this, callback));
    }

    /**
     * splashShowing is set only on a successful result, so a call made while the first ad is still
     * loading is not blocked. The SplashAd uses the activity passed in, while the UI hop uses the
     * controller's own activity.
     */
    public void showSplashAd(final Activity activity) {
        if (splashShowing) return;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkSplashAd = new SplashAd(activity, ConfigStore.readString("SPLASH_AD_ID"), GalleFenSDKBaseApplication.isLand);
                sdkSplashAd.setListener(new AdListener() {
                    @Override
                    public void onResult(boolean success, String error) {
                        if (success) {
                            splashShowing = true;
                            RemoteConfigManager.getInstance().splashAdCtrl.saveShowTime();
                        }
                    }

                    @Override
                    public void onStatus(boolean success, String error) {
                        if (success)
                            sdkSplashAd.showAd();
                    }

                    @Override
                    public void onClose(int type) {
                        // Destroying the ad and clearing the flag lets the next showSplashAd call
                        // proceed.
                        sdkSplashAd.destroy();
                        splashShowing = false;
                    }
                });
                sdkSplashAd.loadAd();
            }
        });
    }

    /**
     * In protection mode, levels picked by startGameCtrl show an insert ad, or an insert video
     * when its third switch is off.
     */
    public void onLevelStart(int level) {
        if (RemoteConfigManager.protectionEnabled) {
            Logger.debug("start~");
            SlotConfig cfg = RemoteConfigManager.getInstance().startGameCtrl;
            if (isIntervalHit(level, cfg.first, cfg.second)) {
                if (cfg.isThirdOn()) {
                    showInsertAd();
                } else {
                    showInsertVideoAd("201", null);
                }
            }
        }
    }

    /**
     * The period is in seconds and converted to ms, and 0 or less leaves the timer off. A
     * TimerTask can be scheduled only once, so a second call throws IllegalStateException.
     */
    public void scheduleTimer() {
        long interval = RemoteConfigManager.getInstance().timedShowInsertCtrl.second * 1000;
        if (interval > 0) {
            timer.schedule(timerTask, interval, interval);
        }
    }

    /**
     * Most show methods use these ad fields without null checks, so they must all be created here
     * before any show call.
     */
    @Override
    public void onInit(Activity mActivity) {
        super.onInit(mActivity);

        initNativeBanner();
        initInsertAds();
        initBannerAd();
        initIconAd();
        initInsertAd();
        initInsertVideoAd();
        initVideoAd();
        scheduleTimer();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        if (bannerAd != null)
            bannerAd.release();
        if (insertAd != null)
            insertAd.release();
        if (insertVideoAd != null)
            insertVideoAd.release();
        if (videoAd != null)
            videoAd.release();
        if (nativeBannerAd != null)
            nativeBannerAd.destroy();
        for (String id : insertAds.keySet()) {
            NativeAd ad = insertAds.get(id);
            if (ad != null)
                ad.destroy();
        }
    }

    /**
     * Rule one covers levels from its start up to, but not including, rule two's start, and rule
     * two covers the rest. For example, rule one (2, 3) and rule two (10, 2) fire on 2, 5, 8, then
     * 10, 12, 14. If rule two starts at or below rule one, rule one never applies.
     */
    public void onLevelEnd(int level) {
        if (RemoteConfigManager.protectionEnabled) {
            Logger.debug("end~");
            SlotConfig config1 = RemoteConfigManager.getInstance().finishGameCtrlRuleOne;
            SlotConfig config2 = RemoteConfigManager.getInstance().finishGameCtrlRuleTwo;
            int rule1Level = config1.first;
            int rule1Each = config1.second;
            int rule2Level = config2.first;
            int rule2Each = config2.second;
            if (level >= rule1Level && level < rule2Level) {
                if (isMultiple(level - rule1Level, rule1Each)) {
                    if (config1.isThirdOn()) {
                        showInsertAd();
                    } else {
                        showInsertVideoAd("213", null);
                    }
                }
            } else if (level >= rule2Level) {
                if (isMultiple(level - rule2Level, rule2Each)) {
                    if (config2.isThirdOn()) {
                        showInsertAd();
                    } else {
                        showInsertVideoAd("214", null);
                    }
                }
            }
            ParamFlag splash = RemoteConfigManager.getInstance().finishGameSplashAdCtrl;
            // This check is separate from the rules above, so one level can trigger both an insert
            // and a splash. It uses the raw level: second 4 fires on 4, 8, 12. second 0 throws
            // ArithmeticException.
            if (splash.isFirstValid()) {
                if (level % splash.second == 0) {
                    showSplashVideo("213");
                }
            }
        }
    }

    /**
     * Stores callback in handler. Outside protection mode, or on a level rule one does not pick or
     * whose third switch is off, the callback gets 0 at once. The fourth switch chooses reward
     * video over insert video.
     */
    public void showRewardAd(final int level, CompletionHandler<Integer> callback) {
        handler = callback;
        if (RemoteConfigManager.protectionEnabled) {
            GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SlotConfig cfg = RemoteConfigManager.getInstance().finishGameCtrlRuleOne;
                    int startLevel = cfg.first;
                    int intervalLevel = cfg.second;
                    if (isIntervalHit(level, startLevel, intervalLevel) && cfg.isThirdOn()) {
                        if (cfg.isFourthOn()) {
                            videoAd.showAd();
                        } else {
                            showInsertVideoAd("111", handler);
                        }
                    } else {
                        handler.complete(0);
                    }
                }
            });
        } else {
            handler.complete(0);
        }
    }

    /**
     * clickFHShowAd holds start level, on switch and video switch, and missing entries default to
     * 1, 0 and 100. Outside protection mode the callback is only stored, not completed here.
     */
    public void showClickRewardAd(final int level, CompletionHandler<Integer> callback) {
        handler = callback;
        if (RemoteConfigManager.protectionEnabled) {
            GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int[] intArray = RemoteConfigManager.getInstance().getIntArray("clickFHShowAd");
                    int startLevel = intArray.length > 0 ? intArray[0] : 1;
                    int yes = intArray.length > 1 ? intArray[1] : 0;
                    int isVideo = intArray.length > 2 ? intArray[2] : 100;
                    if (level >= startLevel && ConfigUtil.isHit(yes)) {
                        if (ConfigUtil.isHit(isVideo)) {
                            videoAd.showAd();
                        } else {
                            showInsertVideoAd("222", handler);
                        }
                    } else {
                        handler.complete(0);
                    }
                }
            });
        }
    }

    public boolean isTestMode() {
        return RemoteConfigManager.protectionEnabled;
    }

    public void closeAgeTips() {
        removeFromParent(ageTipsView);
    }

    /**
     * Unlike hideAllBanners, this also clears bannerShown.
     */
    public void hideBanner() {
        bannerShown = false;
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.hideBanner();
                nativeBannerAd.hide();
            }
        });

    }

    /**
     * Hides only the regular banner; the native banner stays.
     */
    @Override
    public void closeBanner(String pos) {
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.hideBanner();
            }
        });
    }

    public void hideAllBanners() {
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.hideBanner();
                nativeBannerAd.hide();
            }
        });
    }

    public void closeIcon(String pos) {
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iconAd.destroyAd();
            }
        });
    }

    /**
     * Returns without touching bannerShown when canShowAd refuses.
     */
    @Override
    public void showBanner(String pos) {
        if (!canShowAd()) return;
        bannerShown = true;
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.showBanner();
            }
        });
    }

    /**
     * Reports 1 on a successful result. On close, TYPE_THIRD maps to 2 and any other type to 0,
     * then the listener is dropped so a later show does not report through it. Nothing is reported
     * when insertAd is null.
     */
    @Override
    public void showNormalInsertAd(String pos) {
        Logger.debug("showNormalInsertAd-" + pos);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (insertAd != null) {
                    insertAd.setListener(new AdListener() {
                        @Override
                        public void onResult(boolean success, String error) {
                            if (success) notifyResult(1);
                        }

                        @Override
                        public void onStatus(boolean success, String error) {

                        }

                        @Override
                        public void onClose(int type) {
                            if (type == AdListener.TYPE_THIRD) {
                                notifyResult(2);
                            } else {
                                notifyResult(0);
                            }

                            insertAd.setListener(null);
                        }
                    });
                    insertAd.showInterstitial();
                }
            }
        }, RemoteConfigManager.getInstance().insertAdCtrl.delay);
    }

    @Override
    public void showVideoAd(String pos, CompletionHandler<Integer> callback) {
        handler = callback;
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("showVideoAd");
                videoAd.showAd();
            }
        });
    }


    public void initInsertAd() {
        insertAd = new InterstitialAd(activity, ConfigStore.readString("INSERT_AD_ID"), false);
        insertAd.loadInterstitial();
    }

    public void initInsertVideoAd() {
        insertVideoAd = new InterstitialAd(activity, ConfigStore.readString("INSERT_VIDEO_AD_ID"), true);
        insertVideoAd.loadInterstitial();
    }

    public void initVideoAd() {
        Logger.debug("initVideoAd");
        videoAd = new RewardVideoAd(activity, ConfigStore.readString("VIDEO_AD_ID"));
        videoAd.loadAd();
    }

    /**
     * Without a close callback the result is dropped.
     */
    public void notifyResult(int type) {
        if (closeCallback != null) closeCallback.complete(type);
    }

    /**
     * The video button is hidden only in protection mode with the first videobthCtrl value 0. An
     * empty array keeps it visible.
     */
    public boolean isVideoVisible() {
        int[] ctrl = RemoteConfigManager.getInstance().getIntArray("videobthCtrl");
        if (ctrl.length > 0) {
            Log.d("Video", "hide:" + (ctrl[0] == 0));
            if (RemoteConfigManager.protectionEnabled && ctrl[0] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pauses the splash countdown while the app is in the background and resumes it on return.
     */
    public void setForeground(boolean show) {
        foreground.set(show);

        if (!foreground.get())
            pauseCountdown();
        else
            resumeCountdown();
    }

    /**
     * For example, fraction 1 × delay 5 gives 5 s, and fraction 0.4 gives 2 s.
     */
    private float computeSkipSeconds(float fraction, float delaySeconds) {
        return fraction * delaySeconds;
    }

    private boolean animCancelled = false;

    private AtomicBoolean foreground = new AtomicBoolean(true);

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    private final Timer timer = new Timer();

    private int tickCount = 0;

    /**
     * Runs on the Timer thread. showInsertAd posts to the main looper and showInsertVideoAd hops
     * to the UI thread. Ticks are counted only while enabled.
     */
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (RemoteConfigManager.protectionEnabled && RemoteConfigManager.getInstance().timedShowInsertCtrl.isLimitOn()) {
                tickCount++;
                int interval = RemoteConfigManager.getInstance().timedShowInsertCtrl.third;
                // Every interval-th tick shows an insert video and the rest show an insert ad;
                // interval 0 always shows the insert ad. With interval 3, ticks 1 and 2 show an
                // insert and tick 3 a video.
                if (interval == 0 || tickCount % interval != 0)
                    showInsertAd();
                else
                    showInsertVideoAd("221", null);
            }
        }
    };
}
