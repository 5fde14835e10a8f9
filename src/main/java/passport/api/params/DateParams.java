/*
 * Holds two strings, a boxed Integer and a fourth string for type code 24, plus a UserInfo2 slot.
 * Because third is an Integer it may be null, and unboxing a null into an int throws.
 */
package passport.api.params;

import account.info.UserInfo2;

public class DateParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public Integer third;
    public String fourth;
    public UserInfo2 userInfo;

    public DateParams(String date, String uid, Integer verificationCode, String credential) {
        super(24);
        this.first = date;
        this.second = uid;
        this.third = verificationCode;
        this.fourth = credential;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
