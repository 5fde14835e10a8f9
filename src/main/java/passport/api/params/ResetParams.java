/*
 * Holds three strings in argument order for type code 24, which DateParams and QueryParams also
 * use, and a UserInfo2 slot left null.
 */
package passport.api.params;

import account.info.UserInfo2;

public class ResetParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public String third;
    public UserInfo2 userInfo;

    public ResetParams(String accountA, String accountB, String mode) {
        super(24);
        this.first = accountA;
        this.second = accountB;
        this.third = mode;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
