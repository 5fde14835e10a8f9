/*
 * Holds four strings for type code 3 and a UserInfo2 slot left null. Each constructor argument
 * lands in the slot of the same position despite the assignment order.
 */
package passport.api.params;

import account.info.UserInfo2;

public class EmailParams extends BaseParams implements UserInfoProvider {

    public String first;
    public String second;
    public String third;
    public String fourth;
    public UserInfo2 userInfo;

    public EmailParams(String email, String password, String displayName, String avatarUrl) {
        super(3);
        this.first = email;
        this.second = password;
        this.fourth = avatarUrl;
        this.third = displayName;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
