/*
 * Carries the arguments of an account request with type code 7, as four strings and an optional
 * raw map. It also has a public UserInfo2 slot that both constructors leave null and that
 * getUserInfo returns as is.
 */
package passport.api.params;

import account.info.UserInfo2;

import java.util.Map;

public class AccountParams extends BaseParams implements UserInfoProvider {

    public String first;
    public String second;
    public String third;
    public String fourth;
    public Map params;
    public UserInfo2 userInfo;

    public AccountParams(String first, String second, String third, String fourth) {
        super(7);
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    /**
     * Here the third argument is stored in fourth and the fourth in third, the reverse of the
     * four-argument constructor; the map goes to params.
     */
    public AccountParams(String account, String password, String birthday, String category, Map map) {
        super(7);
        this.first = account;
        this.second = password;
        this.fourth = birthday;
        this.third = category;
        this.params = map;
    }
}
