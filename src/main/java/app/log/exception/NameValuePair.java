/*
 * Holds one mutable pair of name and value strings in public fields.
 */
package app.log.exception;

public class NameValuePair{
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
