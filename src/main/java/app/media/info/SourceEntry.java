/*
 * Plain holder that pairs a play URL with its request headers and an integer flag.
 */
package app.media.info;

import java.util.HashMap;

/**
 * 辅助类
 */
public class SourceEntry {
    public String url;
    public HashMap headers;
    public int flag;

    public SourceEntry(String url, HashMap headers, int flag) {
        this.url = url;
        this.headers = headers;
        this.flag = flag;
    }
}
