/*
 * Builds full URLs for the auth bind, switch-bind and login endpoints by passing each fixed path
 * to the inherited getUrl.
 */
package login.flow;

import com.bytedance.sdk.account.api.BDAccountNetApi;

public class AuthApi extends BDAccountNetApi {

    /**
     * auth/bind
     *
     * */
    public static String authBindUrl() {
        return getUrl("/passport/auth/bind/");
    }

    /**
     * auth/switch_bind , 换绑auth的接口。
     * */
    public static String authSwitchBindUrl() {
        return getUrl("/passport/auth/switch_bind/");
    }

    /**
     * auth/login , 用auth登录的接口
     * */
    public static String authLoginUrl() {
        return getUrl("/passport/auth/login/");
    }

}
