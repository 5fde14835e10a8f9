package app.im.model;

/**
 * The sender's profile as a message carries it ("s:protrait", "s:nick_name",
 * "s:basic_ext_info" of the message's user profile).
 */
public class UserBrief {
    private final String portrait;
    private final String nickName;
    private final String basicExtInfo;

    public UserBrief(String portrait, String nickName, String basicExtInfo) {
        this.portrait = portrait;
        this.nickName = nickName;
        this.basicExtInfo = basicExtInfo;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBasicExtInfo() {
        return basicExtInfo;
    }
}
