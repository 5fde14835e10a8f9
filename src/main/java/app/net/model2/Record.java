/*
 * Plain mutable data holder; every field starts as null or 0 until assigned.
 */
package app.net.model2;

import java.util.List;
import java.util.Map;

public class Record {
    public String title;
    public int startIndex, endIndex;
    public List<String> items;
    public Map<String, String> attributes;

    public String url;
    public String tag;
}
