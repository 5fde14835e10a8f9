/*
 * Carries four strings and an int mode for type code 10, plus two extra string slots and a
 * UserInfo2 slot.
 */
package passport.api.params;

import account.info.UserInfo2;

public class BindParams extends BaseParams implements UserInfoProvider {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public int mode;
    public String extraFirst;
    public String extraSecond;
    public UserInfo2 userInfo;

    /**
     * The int argument is stored in mode; extraFirst, extraSecond and userInfo stay null.
     */
    public BindParams(String context, String platform, String code, String action, int ticket) {
        super(10);
        this.first = context;
        this.second = platform;
        this.fourth = action;
        this.third = code;
        this.mode = ticket;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return userInfo;
    }

}
