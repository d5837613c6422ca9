/*
 * Shows a privacy-consent dialog on first launch, then a splash overlay and a splash ad, and
 * finally starts the game activity. Agreeing stores "isPrivacyOk" in PreferenceStore, so later
 * launches skip the dialog and go straight to showGameTips. That path notifies VivoUnionSDK,
 * starts RemoteConfigManager and, 1500 ms later, may request runtime permissions before initAdSdk
 * and loadSplashAd run. A 3000 ms handler timeout, the ad callbacks and the resumed flag all
 * converge on enterGame. enterGame cancels the timeout, destroys the ad and finishes this
 * activity.
 */
package com.gallefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gallefen.jni.GalleFenSDKBaseApplication;
import com.shiny.base.GalleFenBaseActivity;
import com.shiny.config.ConfigStore;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.unionsdk.open.VivoUnionSDK;

import ad.host.BaseAd;
import ad.host.RemoteConfigManager;
import ad.host.SplashAd;
import app.ad.util.AppInfo;
import game.sdk.util.PreferenceStore;
import game.sdk.util.ResourceUtil;
import app.ad.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends GalleFenBaseActivity {
    /**
     * Always this activity; some ResourceUtil lookups and span callbacks use it as their Context.
     */
    private Activity activity;
    private AlertDialog privacyDialog;
    private SplashAd splashAd;
    private Button confirmButton;
    private ImageButton closeButton;
    private ImageButton secondaryButton;
    private WebView webView;
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int ALT_REQUEST_CODE = 101;
    /**
     * Created only in initAdSdk, so resetTimeout and enterGame rely on initAdSdk having run first.
     */
    private Handler handler;
    private static final String TAG = "PrivacyActivity";
    private static String PRIVACY_URL = "file:///android_asset/privacy.html";
    private static String USER_AGREEMENT_URL = "file:///android_asset/userAgreement.html";
    /**
     * Message code and delay of the splash timeout: if no ad status arrives within 3000 ms of
     * loadAd, handleMessage calls enterGame.
     */
    private final int TIMEOUT_WHAT = 600;
    private final int TIMEOUT_DELAY_MS = 3000;
    /**
     * True while the activity is in the foreground. onClose also sets it when the ad closes during
     * a pause, so the next onResume enters the game.
     */
    private boolean resumed = false;
    /**
     * Filled by checkAndRequestPermissions with the permissions still missing; an empty list means
     * no request is made.
     */
    private List<String> permissionsToRequest = new ArrayList<>();

    /**
     * Kills the process only when RemoteConfigManager.protectionEnabled is false; otherwise it
     * runs the same path as the agree button.
     */
    private void exitApp() {
        if (RemoteConfigManager.protectionEnabled) {
            onAgreeClicked();
            return;
        }
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * With cancelOnly true it only drops a pending timeout. With false it also re-arms one 3000 ms
     * from now, so each call restarts the countdown rather than adding a second one.
     */
    private void resetTimeout(boolean cancelOnly) {
        Log.d(TAG, "update e？" + cancelOnly);
        this.handler.removeMessages(this.TIMEOUT_WHAT);
        if (!cancelOnly) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(this.TIMEOUT_WHAT), this.TIMEOUT_DELAY_MS);
        }
    }

    /**
     * Each permission is added only when protectionEnabled is set and it is not yet granted. When
     * the flag is off the list stays empty and the ad setup runs at once.
     */
    private void checkAndRequestPermissions() {
        if (RemoteConfigManager.protectionEnabled && ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            this.permissionsToRequest.add("android.permission.READ_PHONE_STATE");
        }
        if (RemoteConfigManager.protectionEnabled && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.permissionsToRequest.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (RemoteConfigManager.protectionEnabled && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            this.permissionsToRequest.add("android.permission.ACCESS_FINE_LOCATION");
        }
        if (this.permissionsToRequest.size() == 0) {
            Log.d(TAG, "=initAdSdk-22");
            initAdSdk();
            loadSplashAd();
            return;
        }
        String[] arr = new String[this.permissionsToRequest.size()];
        this.permissionsToRequest.toArray(arr);
        // The answer arrives in onRequestPermissionsResult with request code 100, which continues
        // the ad setup there.
        ActivityCompat.requestPermissions(this, arr, PERMISSION_REQUEST_CODE);
    }

    /**
     * Closes the dialog first, then records consent and starts the post-consent flow.
     */
    private void onAgreeClicked() {
        this.privacyDialog.cancel();
        savePrivacyAgreement();
    }

    /**
     * Builds the splash ad from the SPLASH_AD_ID config value and the orientation flag. Every
     * failure path of the listener leads to enterGame.
     */
    private void loadSplashAd() {
        this.splashAd = new SplashAd(this, ConfigStore.readString("SPLASH_AD_ID"), GalleFenSDKBaseApplication.isLand);
        this.splashAd.setListener(new BaseAd.AdListener() {
            @Override
            public void onResult(boolean success, String msg) {
                // A successful result only records the show time; a failed one skips the ad and
                // enters the game.
                if (success) {
                    RemoteConfigManager.getInstance().splashAdCtrl.saveShowTime();
                } else {
                    PrivacyActivity.this.enterGame();
                }
            }

            @Override
            public void onStatus(boolean success, String msg) {
                // A successful status cancels the pending timeout before showAd, so the timeout
                // cannot interrupt a visible ad.
                if (success) {
                    PrivacyActivity.this.resetTimeout(true);
                    PrivacyActivity.this.splashAd.showAd();
                    return;
                }
                PrivacyActivity.this.enterGame();
            }

            @Override
            public void onClose(int closeType) {
                // If the ad closes while the activity is paused, the game starts on the next
                // onResume instead of immediately.
                if (PrivacyActivity.this.resumed) {
                    PrivacyActivity.this.enterGame();
                } else {
                    PrivacyActivity.this.resumed = true;
                }
            }
        });
        Log.d(TAG, "loadAd~");
        // The timeout is armed before loadAd, so an ad that never answers still leads to the game
        // after 3000 ms.
        resetTimeout(false);
        this.splashAd.loadAd();
    }

    /**
     * Reads the "game.activity" meta-data and falls back to com.gallefen.main.MainActivity when it
     * is absent or empty.
     */
    private String getGameActivityName() {
        String gameActivity = AppInfo.getMetaData(this, "game.activity");
        if (TextUtils.isEmpty(gameActivity)) {
            Log.e("game", "Error: <meta-data> name=game.activity not found");
            gameActivity = "com.gallefen.main.MainActivity";
        }
        Log.d("game", ":" + gameActivity);
        return gameActivity;
    }

    /**
     * Runs after consent, either just agreed or stored from an earlier launch. The SDK consent
     * call and the overlay come first, and the permission and ad step follows after 1500 ms.
     */
    private void showGameTips() {
        Log.d(TAG, "showGameTips");
        VivoUnionSDK.onPrivacyAgreed(this);
        showSplashTips();
        RemoteConfigManager.getInstance().init(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivacyActivity.this.checkSdkAndInit();
            }
        }, 1500L);
    }

    /**
     * Configures the vivo ad SDK with the AD_APP_ID media id and a controller that allows phone
     * state, Wi-Fi, location, storage and personalised ads. It supplies no IMEI or location. Init
     * results are only logged. It also creates the timeout handler, so it must run before
     * loadSplashAd.
     */
    private void initAdSdk() {
        VAdConfig adConfig = new VAdConfig.Builder().setMediaId(ConfigStore.readString("AD_APP_ID")).setDebug(false).setCustomController(new VCustomController() {
            @Override
            public String getImei() {
                return null;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public boolean isCanUseWifiState() {
                return true;
            }

            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public VLocation getLocation() {
                return null;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return true;
            }

            @Override
            public boolean isCanPersonalRecommend() {
                return true;
            }
        }).build();
        VivoAdManager.getInstance().init(getApplication(), adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                Log.d("AdSDKInit", "vivo-SDKInit suceess");
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                Log.e("AdSDKInit", "vivo-SDKInit failed: " + vivoAdError.toString());
            }
        });
        // Enters the game when the splash ad has not shown in time
        this.handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PrivacyActivity.this.TIMEOUT_WHAT) {
                    Log.d(PrivacyActivity.TAG, "timeover1~");
                    PrivacyActivity.this.enterGame();
                }
            }
        };
    }

    /**
     * Storing true here makes onCreate skip the dialog on later launches.
     */
    private void savePrivacyAgreement() {
        PreferenceStore.getInstance(this).put("isPrivacyOk", Boolean.TRUE);
        showGameTips();
    }

    /**
     * Above API 22 (Lollipop MR1), runtime permissions are checked first; older versions go
     * straight to ad init and loading.
     */
    private void checkSdkAndInit() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
            return;
        }
        Log.d(TAG, "=initAdSdk-11=");
        initAdSdk();
        loadSplashAd();
    }

    /**
     * Lays the splash tips layout over the activity content and fills in the app name, app id and
     * version. Each text view is set only when the layout contains it.
     */
    private void showSplashTips() {
        RelativeLayout splashView = (RelativeLayout) getLayoutInflater().inflate(ResourceUtil.getLayoutId(this.activity, "activity_splash_tips"), null);
        addContentView(splashView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView appName = splashView.findViewById(ResourceUtil.getId(this, "game_tips_5"));
        TextView appId = splashView.findViewById(ResourceUtil.getId(this, "game_tips_6"));
        TextView tvVersion = splashView.findViewById(ResourceUtil.getId(this, "sdk_version_tip"));
        if (appName != null) {
            appName.setText(ConfigStore.readString("SOFT_NAME"));
        }
        if (appId != null) {
            appId.setText(ConfigStore.readString("SOFT_ID"));
        }
        if (tvVersion != null) {
            tvVersion.setText("v" + UrlBuilder.getString(this, "GALLEFEN_VERSION"));
        }
    }

    /**
     * Shows the given asset URL in the activity's WebView with zoom and wide-viewport layout and
     * JavaScript off. The close button calls it with an empty string in place of a page.
     */
    private void loadPrivacyPage(String url) {
        this.webView = findViewById(ResourceUtil.getId(this.activity, "privacyWebView"));
        this.webView.loadUrl(url);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(false);
    }

    /**
     * Builds a non-cancelable, full-width, transparent-background dialog whose body has two
     * tappable links: one for the user agreement and one for the privacy policy.
     */
    private void showPrivacyDialog() {
        this.privacyDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set, because its window layout is
        // replaced right after.
        this.privacyDialog.show();
        this.privacyDialog.setCancelable(false);
        Window window = this.privacyDialog.getWindow();
        if (window != null) {
            window.setContentView(ResourceUtil.getLayoutId(this, "privacy_dialog"));
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Dims whatever lies behind the dialog by dimAmount 0.5.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            TextView contentTv = window.findViewById(ResourceUtil.getId(this, "tv_1"));
            TextView cancelTv = window.findViewById(ResourceUtil.getId(this, "tv_cancel"));
            TextView agreeTv = window.findViewById(ResourceUtil.getId(this, "tv_agree"));
            agreeTv.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this, "colorPrimary")));
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyActivity.this.exitApp();
                }
            });
            agreeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyActivity.this.onAgreeClicked();
                }
            });
            // This plain text is overwritten below by the same text carrying link spans.
            contentTv.setText("欢迎使用本游戏，在使用本游戏前，请您充分阅读并理解《用户协议》和《隐私权政策》各条款,如您已详细阅读并同意隐私政策，请点击【同意并继续】开始我们的服务");
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("欢迎使用本游戏，在使用本游戏前，请您充分阅读并理解《用户协议》和《隐私权政策》各条款,如您已详细阅读并同意隐私政策，请点击【同意并继续】开始我们的服务");
            // Offsets 25 to 31 (end exclusive) cover 《用户协议》. Tapping it hides the dialog, loads
            // the user agreement page and reveals the close button.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    PrivacyActivity.this.privacyDialog.hide();
                    PrivacyActivity.this.loadPrivacyPage(PrivacyActivity.USER_AGREEMENT_URL);
                    PrivacyActivity.this.closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(PrivacyActivity.this.getResources().getColor(ResourceUtil.getColorId(PrivacyActivity.this.activity, "colorPrimary")));
                    ds.setUnderlineText(false);
                }
            }, 25, 31, 0);
            // Offsets 32 to 39 cover 《隐私权政策》 and open the privacy page in the same way.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    PrivacyActivity.this.privacyDialog.hide();
                    PrivacyActivity.this.loadPrivacyPage(PrivacyActivity.PRIVACY_URL);
                    PrivacyActivity.this.closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(PrivacyActivity.this.getResources().getColor(ResourceUtil.getColorId(PrivacyActivity.this.activity, "colorPrimary")));
                    ds.setUnderlineText(false);
                }
            }, 32, 39, 0);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it
            // the links would not react.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(ssb, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming BACK keeps the user from leaving the consent dialog or splash without choosing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(ResourceUtil.getLayoutId(this, "activity_privacy"));
        this.closeButton = findViewById(ResourceUtil.getId(this, "close_btn"));
        // Consent is read from PreferenceStore and defaults to false, so first launches always see
        // the dialog.
        if (!PreferenceStore.getInstance(this).getBoolean("isPrivacyOk", false)) {
            showPrivacyDialog();
            // The close button only appears while a policy page is shown.
            this.closeButton.setVisibility(View.INVISIBLE);
        } else {
            showGameTips();
        }
        // Returns from a policy page to the dialog: it loads an empty URL in place of the page,
        // re-shows the hidden dialog and hides itself again.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.this.loadPrivacyPage("");
                PrivacyActivity.this.privacyDialog.show();
                PrivacyActivity.this.closeButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Dismisses the dialog and releases the ad if either was created.
     */
    @Override
    protected void onDestroy() {
        if (this.privacyDialog != null) {
            this.privacyDialog.dismiss();
        }
        if (this.splashAd != null) {
            this.splashAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag lets onClose detect an ad that closed while the user was away.
        this.resumed = false;
    }

    /**
     * Any result for request code 100 continues to ad init and loading, whether or not permissions
     * were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            Log.d(TAG, "=initAdSdk-33=");
            initAdSdk();
            loadSplashAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reaching here with the flag already true means onClose set it during a pause, so the
        // game starts now; on a first resume the flag is just set.
        if (this.resumed) {
            enterGame();
        }
        this.resumed = true;
    }

    /**
     * Starts the activity named by getGameActivityName and finishes this one, so it is not left on
     * the back stack.
     */
    public void goToGameActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, getGameActivityName());
        startActivity(intent);
        Log.d(TAG, "goGameActivity ");
        finish();
    }

    /**
     * Shared exit point for the timeout, ad failure and ad close. It cancels the timeout first so
     * it cannot fire again after the game starts.
     */
    public void enterGame() {
        resetTimeout(true);
        Log.d(TAG, "~~");
        if (this.splashAd != null) {
            this.splashAd.destroy();
        }
        goToGameActivity();
    }
}
