/*
 * Plain holder with a string key, an int type and a long value.
 */
package app.log.data;

public class UploadRecord {
    public String key;
    public int type;
    public long value;
}
