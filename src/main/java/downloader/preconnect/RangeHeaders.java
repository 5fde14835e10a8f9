/*
 * Acts as an HttpCall that carries no real reply: response code 0, null for every header and a
 * no-op cancel, along with a shared list of six header names that matter for ranged downloads.
 */
package downloader.preconnect;

import app.network.HttpCall;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 没有Body的Response, 以记录预链接分析到的Response信息
 */
public class RangeHeaders implements HttpCall {
    /**
     * Filled once in the static block below; the 6 is only the initial capacity and matches the
     * number of names added.
     */
    public static final ArrayList<String> headerNames = new ArrayList<>(6);
    static {
        headerNames.add("Content-Length");
        headerNames.add("Content-Range");
        headerNames.add("Transfer-Encoding");
        headerNames.add("Accept-Ranges");
        headerNames.add("Etag");
        headerNames.add("Content-Disposition");
    }
    @Override
    public int getResponseCode() throws IOException {
        return 0;
    }

    @Override
    public String getHeader(String name) {
        return null;
    }

    @Override
    public void cancel() {

    }
}
