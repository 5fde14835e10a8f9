/*
 * Holds two strings, an int and a raw Map for type code 24, plus a UserInfo2 slot. The
 * two-argument constructor leaves third at 0 and fourth null, while the four-argument one fills
 * both.
 */
package passport.api.params;

import account.info.UserInfo2;

import java.util.Map;

public class QueryParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public int third;
    public Map fourth;
    public UserInfo2 userInfo;

    public QueryParams(String stream, String key) {
        super(24);
        this.first = stream;
        this.second = key;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public QueryParams(String stream, String key, int hash, Map extra) {
        super(24);
        this.first = stream;
        this.second = key;
        this.third = hash;
        this.fourth = extra;
    }

}
