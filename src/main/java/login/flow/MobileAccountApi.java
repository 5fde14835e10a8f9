/*
 * Builds full URLs for the phone-number endpoints (send code, validate code, bind login, change
 * and bind) by passing each fixed path to the inherited getUrl.
 */
package login.flow;

import com.bytedance.sdk.account.api.BDAccountNetApi;

/**
 * 手机api接口
 */
public class MobileAccountApi extends BDAccountNetApi {

    public static String sendCodeUrl() {
        return getUrl("/passport/mobile/send_code/v1/");
    }

    public static String validateCodeUrl() {
        return getUrl("/passport/mobile/validate_code/v1/");
    }

    public static String bindLoginUrl() {
        return getUrl("/passport/mobile/bind_login/");
    }

    public static String changeUrl() {
        return getUrl("/passport/mobile/change/v1/");
    }

    public static String bindUrl() {
        return getUrl("/passport/mobile/bind/v1/");
    }

}
