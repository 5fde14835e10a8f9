/*
 * Plain holder for one emoji: its tag text, numeric code and drawable id.
 */
package j.g.x.emoji;

public class EmojiItem {
    public String value;
    public int code;
    public int resId;
}
