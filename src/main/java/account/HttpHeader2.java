package account;

/**
 * One HTTP header of an account request: its name and value.
 */
public class HttpHeader2 {
    public final String name;
    public final String value;

    public HttpHeader2(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
