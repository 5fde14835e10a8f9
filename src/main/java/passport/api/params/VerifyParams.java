/*
 * Holds three strings and an int mode in argument order for type code 10. Its UserInfo2 slot is
 * left null by the constructor and returned as is by getUserInfo.
 */
package passport.api.params;

import account.info.UserInfo2;

public class VerifyParams extends BaseParams implements UserInfoProvider {
    public String first;

    public String second;
    public String third;
    public int fourth;
    public UserInfo2 userInfo;

    public VerifyParams(String mobileNumber, String code, String credential, int mode) {
        super(10);
        this.first = mobileNumber;
        this.second = code;
        this.third = credential;
        this.fourth = mode;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
