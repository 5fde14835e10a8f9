/*
 * Data holder for one history login record: a numeric uid, secUid, avatar URL and screen name. All
 * four fields are public and set by the constructor. UserApi.UserCallback receives a list of
 * these, and toString prints every field with string values in quotes.
 */
package user.history;

public class HistoryLoginInfo {
    public long uid;
    public String secUid;
    public String avatarUrl;
    public String screenName;

    public HistoryLoginInfo(long uid, String secUid, String avatarUrl, String screenName) {
        this.uid = uid;
        this.secUid = secUid;
        this.avatarUrl = avatarUrl;
        this.screenName = screenName;
    }

    @Override
    public String toString() {
        return "HistoryLoginInfo{" +
                "uid=" + uid +
                ", secUid='" + secUid + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", screenName='" + screenName + '\'' +
                '}';
    }
}
