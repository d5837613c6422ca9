/*
 * A lazily created singleton that logs the device in to a game server and pulls two remote
 * configs. Each request runs on its own background thread, with up to three attempts one second
 * apart. The self-defined config fills a key-value map, after which applyRemoteControls re-parses
 * every public ad control from it, falling back to each control's current toString. The version
 * config may set the static protection flag. Readers such as getInt2, getString2 and getIntArray
 * return their defaults until the map is filled, so callers must accept values that change after
 * init.
 */
package ad.host;

import android.content.Context;

import com.gallefen.data.ConfigHeader;
import com.gallefen.data.LoginBody;
import com.gallefen.data.LoginHeader;
import com.gallefen.data.UrlData;
import com.gallefen.data.UserData;
import com.shiny.config.ConfigStore;

import app.config.DelayConfig;
import app.config.FrequencyConfig;
import app.config.LimitConfig;
import app.config.ParamFlag;
import app.config.ParamPair;
import app.config.QueueConfig;
import app.config.RangeConfig;
import app.config.SlotConfig;
import app.config.SplashConfig;
import app.config.WeightedConfig;

import app.ad.net.HttpClient;
import app.log.Logger;
import app.ad.util.AppInfo;
import app.ad.util.DeviceInfo;
import app.ad.util.JsonUtils;
import app.ad.util.UrlBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager {

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, thread-safely and
     * without locking.
     */
    private static class InstanceHolder {
        private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    }

    public static RemoteConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    //正式服
    private static String gameServerHost = ConfigStore.readString("GAME_SERVER_HOST", "https://api.acme.example");
    /**
     * Every URL below is built from these two hosts during class initialization, so a later change
     * to the stored host does not affect them.
     */
    private static String cfgServerHost = ConfigStore.readString("CFG_SERVER_HOST", "https://cfg.acme.example");
    //登录
    private static String loginUrl = gameServerHost + "/game/login";
    //数据上报
    private static String reportUrl = gameServerHost + "/game/data/reporter";

    // 版本号
    private static String versionUrl = cfgServerHost + "/gamecenter/cfg/version?";
    // 自定义参数
    private static String selfDefUrl = cfgServerHost + "/gamecenter/cfg/selfdef?";
    // 自定义参数导出
    private static String exportUrl = cfgServerHost + "/gamecenter/cfg/export?";
    // 用户信息
    private static UserData userData = new UserData();
    /**
     * This is set by init and read by login, so init must run before any direct login call;
     * otherwise the body carries null.
     */
    private static String deviceId;
    // 头部信息
    private static LoginHeader loginHeader = new LoginHeader(ConfigStore.readValue("GALLEFEN_APP_ID"),
            ConfigStore.readValue("GALLEFEN_PLAT_ID"), ConfigStore.readString("GALLEFEN_SECRET"));
    private static ConfigHeader configHeader = new ConfigHeader(ConfigStore.readValue("GALLEFEN_APP_ID"),
            ConfigStore.readValue("GALLEFEN_PLAT_ID"));
    // 手机品牌型号
    private String brand = DeviceInfo.getBrand();
    private String model = DeviceInfo.getModel();

    // 自定义配置参数
    //开启触发
    public SlotConfig startGameCtrl = new SlotConfig();
    //完成触发游戏1
    public SlotConfig finishGameCtrlRuleOne = new SlotConfig();
    //完成触发游戏2
    public SlotConfig finishGameCtrlRuleTwo = new SlotConfig(2,1,100);
    //插屏广告控制
    public FrequencyConfig insertAdCtrl = new FrequencyConfig();
    //定时触发插屏广告
    public LimitConfig timedShowInsertCtrl = new LimitConfig();
    public WeightedConfig bannerShowCtrl = new WeightedConfig();
    public WeightedConfig insertShowCtrl = new WeightedConfig();
    //开屏广告控制
    public SplashConfig splashAdCtrl = new SplashConfig();
    //原生广告控制
    public DelayConfig nativeAdCtrl = new DelayConfig();
    //退出广告控制
    public ParamPair exitGameAdCtrl = new ParamPair();
    public QueueConfig shakeAdCtrl = new QueueConfig();
    //完成触发开屏广告
    public ParamFlag finishGameSplashAdCtrl = new ParamFlag();
    public RangeConfig splashAdShakeCtrl = new RangeConfig();


    public FrequencyConfig defaultAdCtrl;
    /**
     * These are static and volatile because the config thread writes them while other threads read
     * them.
     */
    public static volatile String nativeIdList = "";
    public static volatile int isRandNativeId = 0;

    /**
     * Only fetchVersionConfig sets this to true, and nothing in this class resets it.
     */
    public static volatile boolean protectionEnabled = false;

    // 从服务器获取的参数
    private JSONArray configArray;
    private JSONObject configObject;
    // 服务器返回的自定义参数键值
    private Map<String, Object> configMap = new ConcurrentHashMap<String, Object>();

    /**
     * Parsed arrays are cached per key. Only successful parses are stored, so a key that failed is
     * parsed again on each call.
     */
    private Map<String, int[]> intArrayCache = new ConcurrentHashMap<String, int[]>();


    /**
     * Each control is parsed from its remote string, or from its own toString when the key is
     * absent, which keeps its current values if parse accepts that format. This runs on the
     * self-def fetch thread after configMap has been filled.
     */
    private void applyRemoteControls() {
        nativeAdCtrl.parse(getString2("nativeAdCtrl", nativeAdCtrl.toString()));
        insertAdCtrl.parse(getString2("insertAdCtrl", insertAdCtrl.toString()));
        startGameCtrl.parse(getString2("startGameCtrl", startGameCtrl.toString()));
        finishGameCtrlRuleOne.parse(getString2("finishGameCtrlRuleOne", finishGameCtrlRuleOne.toString()));
        finishGameCtrlRuleTwo.parse(getString2("finishGameCtrlRuleTwo", finishGameCtrlRuleTwo.toString()));
        splashAdCtrl.parse(getString2("splashAdCtrl", splashAdCtrl.toString()));
        bannerShowCtrl.parse(getString2("bannerShowCtrl", bannerShowCtrl.toString()));
        insertShowCtrl.parse(getString2("insertShowCtrl", insertShowCtrl.toString()));
        timedShowInsertCtrl.parse(getString2("timedShowInsertCtrl", timedShowInsertCtrl.toString()));
        exitGameAdCtrl.parse(getString2("exitGameAdCtrl", exitGameAdCtrl.toString()));
        finishGameSplashAdCtrl.parse(getString2("finishGameSplashAdCtrl", finishGameSplashAdCtrl.toString()));
        shakeAdCtrl.parse(getString2("shakeAdCtrl", shakeAdCtrl.toString()));
        splashAdShakeCtrl.parse(getString2("splashAdShakeCtrl", splashAdShakeCtrl.toString()));

        nativeIdList = getString2("nativeIdList", "");
        Logger.info("nativeIdList-" + nativeIdList);
        // Only a non-empty list is persisted, so a missing key keeps the previously stored
        // NATIVE_AD_ID.
        if (nativeIdList != null && !nativeIdList.equals("")) {
            ConfigStore.putString("NATIVE_AD_ID", nativeIdList);
        }
        // The remote key name differs from the field name, and the field's current value is the
        // fallback.
        isRandNativeId = getInt2("isRandGetNativeId", isRandNativeId);
        Logger.info("isRandGetNativeId-" + isRandNativeId);
    }

    //登录获取用户信息
    public void init(Context context) {
        // Brand and model are quoted for userData but sent unquoted in the login body.
        userData.brand = quote(brand);
        userData.model = quote(model);
        configHeader.version = AppInfo.getVersion(context);
        deviceId = AppInfo.getDeviceId(context);

        // All three requests start threads and return at once, so their results arrive later and
        // in no fixed order.
        login();
        fetchVersionConfig();
        fetchSelfDefConfig();
    }

    //通过游戏服务器的登录
    public void login() {
        UrlData urlData = new UrlData();
        urlData.header = loginHeader;
        urlData.body = new LoginBody("aqman_login", deviceId, brand, model);

        // 只记录请求体，请求头含密钥
        Logger.info("acme login:" + JsonUtils.toJson(urlData.body));
        new Thread() {
            @Override
            public void run() {
                // retries counts down 3, 2, 1, which allows at most three posts. There is a
                // one-second pause after each null response, including the last one.
                int retries = 3;
                String response = null;
                while (retries-- > 0) {
                    // Backslashes are removed from the JSON before sending; for example, an
                    // escaped \/ becomes /.
                    response = HttpClient.post(loginUrl, JsonUtils.toJson(urlData).replace("\\", ""));
                    if (response != null) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger.warn("acme login retry");
                }

                try {
                    if (response != null) {
                        JSONObject res = new JSONObject(response);
                        // Only code 0 fills uid, flag, prov and city. A parse error or a missing
                        // field is swallowed and leaves the later fields unset.
                        if (res.getInt("code") == 0) {
                            userData.uid = res.getJSONObject("data").getString("uid");
                            userData.flag = res.getJSONObject("data").getInt("flag");
                            userData.prov = res.getJSONObject("data").getString("prov");
                            userData.city = res.getJSONObject("data").getString("city");
                        }
                    }
                } catch (Exception e) {

                }
            }
        }.start();
    }


    private void fetchSelfDefConfig() {
        String cfgUrl = null;
        try {
            cfgUrl = selfDefUrl + UrlBuilder.buildQuery(configHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalCfgUrl = cfgUrl;
        new Thread() {
            @Override
            public void run() {
                int retries = 3;
                String response = null;
                while (retries-- > 0) {
                    response = HttpClient.get(finalCfgUrl);
                    if (response != null) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger.warn("acme login retry");
                }

                try {
                    if (response != null) {
                        JSONObject res = new JSONObject(response);
                        if (res.getInt("code") == 0) {
                            configArray = res.getJSONArray("data");
                            // A bad entry is logged and skipped so the others still load. A
                            // repeated keyName overwrites the earlier value.
                            for (int i = 0; i < configArray.length(); i++) {
                                try {
                                    JSONObject entry = configArray.getJSONObject(i);
                                    configMap.put(entry.getString("keyName"), entry.get("keyValue"));
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                }
                            }
                            // Controls are reapplied only after a code 0 response; otherwise they
                            // keep their constructor defaults.
                            applyRemoteControls();
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }.start();
    }

    private void fetchVersionConfig() {
        String cfgUrl = null;
        try {
            cfgUrl = versionUrl + UrlBuilder.buildQuery(configHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalCfgUrl = cfgUrl;
        new Thread() {
            @Override
            public void run() {
                int retries = 3;
                String response = null;
                while (retries-- > 0) {
                    response = HttpClient.get(finalCfgUrl);
                    if (response != null) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger.warn("acme login retry");
                }

                try {
                    if (response != null) {
                        JSONObject res = new JSONObject(response);
                        if (res.getInt("code") == 0) {
                            // data 防护版本数据
                            configObject = res.getJSONObject("data");
                            // Protection needs both switch and tickSwProtErrOnoff to equal 1. Any
                            // other value, or a missing field, leaves the flag as it was.
                            if (configObject.getInt("switch") == 1) {
                                //有接口的防护开关
                                if (configObject.getInt("tickSwProtErrOnoff") == 1) {
                                    protectionEnabled = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    // 所有字符串带单引号
    private static String quote(String s) {
        // For example, quote("X1") yields 'X1', and a null input yields 'null'.
        return "'" + s + "'";
    }


    /**
     * Parses a pipe-separated value; for example, "3|5|10" gives {3,5,10}. A missing key gives "",
     * which fails in parseInt, so the result is an empty array that is not cached. The cached
     * array itself is returned, so a caller that modifies it changes later results.
     */
    public int[] getIntArray(String key) {
        int[] array = intArrayCache.get(key);
        if (null != array) {
            return array;
        }
        String str = getString2(key, "");
        try {
            String[] arraystr = str.split("\\|");
            array = new int[arraystr.length];
            for (int i = 0; i < arraystr.length; ++i) {
                array[i] = Integer.parseInt(arraystr[i]);
            }
            intArrayCache.put(key, array);
        } catch (Exception e) {
            Logger.warn(e.toString());
            array = new int[0];
        }
        return array;
    }


    //获取整型
    public int getInt2(String key, int value) {
        // The stored value is cast to String, so it must be a JSON string such as "5". A
        // non-numeric string throws NumberFormatException to the caller.
        if (configMap.get(key) != null) {
            return Integer.parseInt((String) configMap.get(key));
        } else
            return value;
    }

    public String getString2(String key, String value) {
        if (configMap.get(key) != null) {
            // String.valueOf accepts any JSON type; for example, a numeric 5 becomes "5".
            return String.valueOf(configMap.get(key));
        } else
            return value;
    }

}
