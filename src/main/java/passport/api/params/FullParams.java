/*
 * Holds seven strings and an int for type code 7, each constructor argument going to the slot of
 * the same position, plus a UserInfo2 slot left null. Type code 7 is shared with AccountParams and
 * PhoneParams, so only the class tells these holders apart.
 */
package passport.api.params;

import account.info.UserInfo2;

public class FullParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;
    public int eighth;
    public UserInfo2 userInfo;

    public FullParams(String email, String password, String displayName, String avatarUrl, String mobile, String emailAddress, String phone, int registrationType) {
        super(7);
        this.first = email;
        this.second = password;
        this.third = displayName;
        this.fourth = avatarUrl;
        this.fifth = mobile;
        this.sixth = emailAddress;
        this.seventh = phone;
        this.eighth = registrationType;
        this.fifth = mobile;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
