/*
 * Holds three strings and an int action in argument order for type code 10, which BindParams and
 * VerifyParams also use. Its UserInfo2 slot is left null by the constructor.
 */
package passport.api.params;

import account.info.UserInfo2;

public class SendCodeParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public String third;
    public int fourth;
    public UserInfo2 userInfo;

    public SendCodeParams(String mobile, String code, String countryCode, int action) {
        super(10);
        this.first = mobile;
        this.second = code;
        this.third = countryCode;
        this.fourth = action;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }

}
