/*
 * Holds up to four strings and an optional raw map for type code 20, plus a UserInfo2 slot. The
 * three constructors each add one argument: the shortest leaves fourth null, the middle one leaves
 * params null, and the longest fills every slot except userInfo. In all three, the second argument
 * goes to second and the third to third.
 */
package passport.api.params;

import account.info.UserInfo2;

import java.util.Map;

public class LoginParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public Map params;
    public UserInfo2 userInfo;

    public LoginParams(String platform, String accountId, String code) {
        super(20);
        this.first = platform;
        this.third = code;
        this.second = accountId;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public LoginParams(String platform, String accountId, String code, String authToken) {
        super(20);
        this.first = platform;
        this.third = code;
        this.second = accountId;
        this.fourth = authToken;
    }

    public LoginParams(String platform, String accountId, String code, String authToken, Map extraParams) {
        super(20);
        this.first = platform;
        this.third = code;
        this.second = accountId;
        this.fourth = authToken;
        this.params = extraParams;
    }
}
