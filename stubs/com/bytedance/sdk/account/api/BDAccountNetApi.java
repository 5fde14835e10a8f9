// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): builds the passport URLs on the app's API host.
package com.bytedance.sdk.account.api;

public class BDAccountNetApi {

    private static final String HOST = "https://api.app.example";

    protected BDAccountNetApi() {
    }

    /**
     * The passport host that token beats go to, as scheme and host without a path.
     */
    public static String getTokenBeatHost() {
        return HOST;
    }

    /**
     * The URL that answers the account info of this device's session.
     */
    public static String getNewAccountUserInfo() {
        return HOST + "/passport/account/info/";
    }

    /**
     * The passport URL of path on the API host.
     */
    public static String getUrl(String path) {
        return HOST + path;
    }

    /**
     * The path of the mobile verification code check.
     */
    public static String getCheckCode() {
        return "/passport/mobile/check_code/";
    }

    /**
     * The URL of the password login.
     */
    public static String getUserPasswordLogin() {
        return HOST + "/passport/user/login/";
    }
}
