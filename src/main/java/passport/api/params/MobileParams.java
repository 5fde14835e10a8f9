/*
 * Holds four strings for type code 6, stored in argument order, and a UserInfo2 slot that the
 * constructor leaves null.
 */
package passport.api.params;

import account.info.UserInfo2;

public class MobileParams extends BaseParams implements UserInfoProvider {
    public String first;

    public String second;

    public String third;

    public String fourth;

    public UserInfo2 userInfo;

    public MobileParams(String phone, String code, String region, String userId) {
        super(6);
        this.first = phone;
        this.second = code;
        this.third = region;
        this.fourth = userId;
    }


    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }

}
