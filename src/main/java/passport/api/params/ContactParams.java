/*
 * Holds three strings in argument order and a UserInfo2 slot. The constructor uses the no-argument
 * BaseParams constructor, so type stays 0 unless a caller sets it.
 */
package passport.api.params;

import account.info.UserInfo2;

public class ContactParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public String third;
    public UserInfo2 userInfo;

    public ContactParams(String identifier, String password, String parameters) {
        this.first = identifier;
        this.second = password;
        this.third = parameters;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
