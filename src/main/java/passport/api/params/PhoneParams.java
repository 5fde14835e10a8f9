/*
 * Holds three strings in argument order for type code 7, and a UserInfo2 slot that getUserInfo
 * returns unchanged.
 */
package passport.api.params;

import account.info.UserInfo2;

public class PhoneParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public String third;
    public UserInfo2 userInfo;

    public PhoneParams(String phoneNumber, String callingCountry, String context) {
        super(7);
        this.first = phoneNumber;
        this.second = callingCountry;
        this.third = context;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }

}
