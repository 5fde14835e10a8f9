package account.request;

/**
 * The network an account request would go out on. WIFI_MOBILE is Wi-Fi with mobile data also
 * switched on.
 */
public enum NetworkType2 {
    NONE,
    MOBILE,
    MOBILE_3G,
    MOBILE_4G,
    WIFI,
    WIFI_MOBILE
}
