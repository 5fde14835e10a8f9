/*
 * Runs the one-click phone-number login. The constructor builds providers for "mobile", "telecom"
 * and "unicom" keyed by carrier name, and registers SIM-state and connectivity receivers on the
 * application context. Each request first calls getCarrier to turn the SIM operator into a carrier
 * name, cached in NetworkUtils.networkType. It then calls getHandler to pick that carrier's
 * provider, and detectNetworkType supplies a connection code passed along with the request.
 * Carrier and network lookups each log an event through AccountEventLogger. clear lets
 * TelephonyUtils.clearCache wipe every provider's session after its other caches are reset.
 */
package app.auth.carrier;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.account.platform.onekey.ConnectivityChangeReceiver;
import com.bytedance.sdk.account.platform.onekey.SimStateReceive;

import account.api.job.ShareUtilsKt;
import app.account.login.AccountEventLogger;
import app.auth.carrier.invoke.ReflectionHelper;
import app.auth.carrier.task.ChinaMobileAuth;
import app.auth.carrier.task.LoginHost;
import app.auth.carrier.task.OneClickService;
import app.auth.carrier.task.TelecomLoginProvider;
import app.auth.carrier.task.TokenCache;
import app.auth.carrier.task.UnicomLoginProvider;
import app.auth.carrier.task.UnsupportedCarrierProvider;
import app.auth.login.AuthResult2;
import login.core.AuthCallback;
import login.z.AuthResultListener;
import login.service.CarrierService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无感取号
 */
public class OneClickCarrierService implements CarrierService, LoginHost, TokenCache.Clearable {

    public final Context appContext;

    /**
     * Keys must match the carrier names getCarrier returns. Other labels, such as "carrier
     * unknown", fall to defaultHandler.
     */
    public final Map<String/*carrier*/, OneClickService> handlers = new HashMap<>();

    public final UnsupportedCarrierProvider defaultHandler;

    /**
     * The provider chosen by the most recent getHandler call.
     */
    public OneClickService activeHandler;

    /**
     * Always AccountEventLogger.INSTANCE; the logging paths cast it back to call logEvent.
     */
    public final NetworkCallback callback;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null context throws before the config check, and a null carrierConfig throws
     * NullPointerException. Receivers are registered on the application context, and registration
     * errors are swallowed so construction does not fail on them.
     */
    public OneClickCarrierService(Context context, CarrierConfig carrierConfig) {
        this.appContext = context.getApplicationContext();
        Objects.requireNonNull(carrierConfig);
        this.callback = AccountEventLogger.INSTANCE;
        this.defaultHandler = new UnsupportedCarrierProvider(this);
        handlers.put("mobile", new ChinaMobileAuth(this, carrierConfig.mobileConfig));
        handlers.put("telecom", new TelecomLoginProvider(this, carrierConfig.telecomConfig));
        handlers.put("unicom", new UnicomLoginProvider(this, carrierConfig.unicomConfig));
        // Shares the logger with the static path in getCarrier, which logs through
        // NetworkUtils.monitorCallback.
        NetworkUtils.monitorCallback = this.callback;
        IntentFilter simFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        // Each receiver lives in a static slot and is created only when that slot is empty, so
        // later constructions register the same instance again.
        if (SimStateReceive.OooO00o == null) {
            SimStateReceive.OooO00o = new SimStateReceive();
        }
        try {
            appContext.registerReceiver(SimStateReceive.OooO00o, simFilter);
        } catch (Exception ignored) {
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.SERVICE_STATE");
        if (ConnectivityChangeReceiver.OooO00o == null) {
            ConnectivityChangeReceiver.OooO00o = new ConnectivityChangeReceiver();
        }
        try {
            appContext.registerReceiver(ConnectivityChangeReceiver.OooO00o, filter);
        } catch (Exception ignored) {
        }

    }

    /**
     * For an unknown name, e.g. "sim card not ready", the single shared default provider is reused
     * with carrierName overwritten to that label, so it can report which carrier was unsupported.
     */
    public final OneClickService getHandler(String loginType) {
        activeHandler = handlers.get(loginType);
        if (activeHandler == null) {
            defaultHandler.carrierName = loginType;
            activeHandler = defaultHandler;
        }
        return activeHandler;
    }

    public void getPhoneNumber(AuthCallback callback) {
        // getCarrier runs before detectNetworkType, so the carrier event is logged before the
        // network event.
        getHandler(getCarrier()).requestLoginToken(detectNetworkType(), callback);
    }

    /**
     * The one-key login: the carrier's login token goes to the listener's quickLogin, a failure to
     * its onAuthResult as a login.z.AuthResult2 keeping the code, message, request type and raw
     * answer.
     */
    @Override
    public void authorize(final AuthResultListener listener) {
        getPhoneNumber(new AuthCallback() {
            @Override
            public void onAuthResult(login.core.AuthResult result) {
                // With no listener the result is dropped, and no conversion is done.
                if (listener == null) {
                    return;
                }
                login.z.AuthResult2 error = new login.z.AuthResult2();
                error.errorCode = result.errorCode;
                error.errorMsg = result.errorDetail;
                // Only results of the app-side AuthResult2 subclass carry a type and raw data. For
                // other results those fields keep their defaults.
                if (result instanceof AuthResult2) {
                    error.type = ((AuthResult2) result).type;
                    error.data = ((AuthResult2) result).data;
                }
                listener.onAuthResult(error);
            }

            @Override
            public void onAuthSuccess(Bundle token) {
                if (listener != null) {
                    listener.quickLogin(token);
                }
            }
        });
    }

    @Override
    public void requestNumber(AuthCallback callback) {
        final NetworkUtils.NetworkType2 networkType = NetworkUtils.getNetworkType(appContext);
        JSONObject config = getConfigManager().getConfigObject("global_config");
        // A missing global_config object disables the weak-network gate.
        final boolean request4g = config == null ? false : config.optBoolean("request_above_4g");
        final String netType = NetworkUtils.networkTypeToString(networkType);
        final String carrier = getCarrier();
        final int general_network = detectNetworkType();
        // With the flag on, for example 3G (value 3 < 4) fails here with code "-8" and
        // "weak_network_error", and the result is logged. WIFI (4) and MOBILE_4G (5) go on to the
        // provider.
        if (request4g && networkType.getValue() < NetworkUtils.NetworkType2.WIFI.getValue()) {
            JSONObject result = ShareUtilsKt.buildCarrierResultJson(appContext, false, "-8", "weak_network_error", 0, null, carrier,
                    null, netType, general_network, callback);
            if (this.callback != null) {
                ((AccountEventLogger) this.callback).logEvent("one_click_number_request_response", result);
            }
            return;
        }
        // The provider receives null as its first argument, together with the label and the
        // connection code.
        getHandler(carrier).requestNumber(null, netType, general_network, callback);
    }

    /**
     * Returns the connection code and logs it under both naming schemes.
     */
    public int detectNetworkType() {
        // 1：只有蜂窝流量 2：只有WiFi 3：流量和WiFi均有 0：无网 -1：获取失败
        int networkType = -1;
        if (appContext != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // On API 23 and later, transports are read from NetworkCapabilities. WiFi with
                    // mobile data enabled gives 3, WiFi alone 2, cellular alone 1. Any other
                    // transport leaves -1 so the older NetworkInfo path below decides.
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        Network network = connectivityManager.getActiveNetwork();
                        if (network != null) {
                            final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                            if (networkCapabilities != null) {
                                boolean isCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                                boolean isWifiTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                                // isMobileDataEnabled returns false when the SIM is not ready, so
                                // WiFi on a device without a ready SIM reports 2, not 3.
                                boolean mobileDataEnabled = NetworkUtils.isMobileDataEnabled(appContext, connectivityManager);
                                if (mobileDataEnabled && isWifiTransport) {
                                    networkType = 3;
                                } else if (isWifiTransport) {
                                    networkType = 2;
                                } else if (isCellular) {
                                    networkType = 1;
                                }
                            }
                        }
                    }

                    // Also the only path below API 23. A missing or unavailable NetworkInfo, or a
                    // type other than WiFi or mobile, means 0.
                    if (networkType == -1) {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            if (networkInfo.isAvailable()) {
                                int type = networkInfo.getType();
                                if (ConnectivityManager.TYPE_WIFI == type) {
                                    if (NetworkUtils.isMobileDataEnabled(appContext, connectivityManager)) {
                                        networkType = 3;
                                    } else {
                                        networkType = 2;
                                    }
                                } else if (ConnectivityManager.TYPE_MOBILE == type) {
                                    networkType = 1;
                                } else {
                                    networkType = 0;
                                }
                            } else {
                                networkType = 0;
                            }

                        } else {
                            networkType = 0;
                        }
                    }

                }
            } catch (Exception e) {
                // An exception leaves the code at -1, which networkTypeName logs as "error".
                e.printStackTrace();
            }
        }
        final JSONObject data = ShareUtilsKt.buildBaseEventJson(appContext);
        try {
            data.put("network", TelephonyUtils.networkTypeName(networkType));
            data.put("network_log", NetworkUtils.networkTypeToString(NetworkUtils.getNetworkType(appContext)));
        } catch (JSONException ignored) {
        }
        if (callback != null) {
            ((AccountEventLogger) callback).logEvent("one_click_network_response", data);
        }
        return networkType;
    }

    public ConfigHelper getConfigManager() {
        // Lazy shared instance. The second null check inside the class lock keeps two racing
        // callers from both creating one.
        if (ConfigHelper.instance == null) {
            synchronized (ConfigHelper.class) {
                if (ConfigHelper.instance == null) {
                    ConfigHelper.instance = new ConfigHelper();
                }
            }
        }
        return ConfigHelper.instance;
    }


    @Override
    public void clear() {
        // Zeroing expireAt and blanking token and phone forces each mapped provider to fetch
        // afresh. defaultHandler is not in the map and is left untouched.
        for (Object object : handlers.values()) {
            if (object instanceof OneClickService) {
                OneClickService service = (OneClickService) object;
                service.getSession().expireAt = 0;
                service.getSession().token = "";
                service.getSession().securityPhone = "";
            }
        }
    }

    @Override
    public String getCarrier() {
        // The carrier is resolved only while the cache is empty. Any label, including a failure
        // label like "sim card not ready", is kept until TelephonyUtils.clearCache empties it.
        if (TextUtils.isEmpty(NetworkUtils.networkType)) {
            // Stays "others" only when an exception is thrown before a later branch assigns a
            // label.
            String carrier = "others";
            String simOperator = "";
            String errorMsg = "";
            boolean simReady = true;
            try {
                simReady = TelephonyUtils.isSimReady(appContext);
                if (!simReady) {
                    carrier = "sim card not ready";
                } else {
                    // When the reflective call yields null or a non-String, null is cached;
                    // isEmpty(null) is true, so the next resolution queries again.
                    if (TextUtils.isEmpty(TelephonyUtils.cachedSimOperator)) {
                        String operator = null;
                        if (appContext != null) {
                            Object value = ReflectionHelper.invoke(appContext, Context.TELEPHONY_SERVICE, "getSimOperator");
                            try {
                                operator = (String) value;
                            } catch (Throwable ignored) {
                            }
                        }
                        TelephonyUtils.cachedSimOperator = operator;
                    }
                    simOperator = TelephonyUtils.cachedSimOperator;
                    // 1：移动 2：联通 3：电信
                    String providerCode = null;
                    // For example "46001" becomes provider code "2" and then the label "unicom".
                    // An operator string outside these lists yields "carrier unknown".
                    if (!TextUtils.isEmpty(simOperator)) {
                        switch (simOperator) {
                            case "46000":
                            case "46002":
                            case "46004":
                            case "46007":
                            case "46008":
                                providerCode = "1";
                                break;
                            case "46001":
                            case "46006":
                            case "46009":
                                providerCode = "2";
                                break;
                            case "46003":
                            case "46005":
                            case "46011":
                                providerCode = "3";
                                break;
                            default:
                                break;
                        }
                    }
                    if (TextUtils.isEmpty(providerCode)) {
                        carrier = "carrier unknown";
                    } else if ("1".equals(providerCode)) {
                        carrier = "mobile";
                    } else if ("3".equals(providerCode)) {
                        carrier = "telecom";
                    } else if ("2".equals(providerCode)) {
                        carrier = "unicom";
                    }
                }
            } catch (Throwable e) {
                errorMsg = e.getMessage() + " ==== " + Log.getStackTraceString(e);
            }
            // The inner diagnostic event is skipped when the SIM is not ready, but the label is
            // still cached below.
            if (simReady && NetworkUtils.monitorCallback != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("mccmnc", simOperator);
                    object.put("carrier", carrier);
                    object.put("carrier_log", NetworkUtils.getOperatorName(appContext));
                    object.put("error_msg", errorMsg);
                    object.put("passport-sdk-version", 2);
                    object.put("params_for_special", "uc_login");
                    ((AccountEventLogger) NetworkUtils.monitorCallback).logEvent("one_click_get_carrier_inner_event", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            NetworkUtils.networkType = carrier;
        }
        // Runs on every call, cached or not, so each call logs one one_click_carrier_response
        // event.
        String carrier = NetworkUtils.networkType;
        final JSONObject data = ShareUtilsKt.buildBaseEventJson(appContext);
        try {
            data.put("carrier", carrier);
            data.put("carrier_log", NetworkUtils.getOperatorName(appContext));
        } catch (JSONException ignored) {
        }
        if (callback != null) {
            ((AccountEventLogger) callback).logEvent("one_click_carrier_response", data);
        }
        return carrier;
    }

}
