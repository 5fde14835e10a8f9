package app.login.store.record;

/**
 * One saved login of this device: a row of the login_info table.
 */
public class LoginRecord {
    public String uid;
    public String secUid;
    /** The login type the row was saved for. */
    public int type;
    /** The unmasked login info, such as the full mobile number or email. */
    public String value;
    /** When the login was saved, in milliseconds. */
    public long time;
}
