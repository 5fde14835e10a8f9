/*
 * Holds a list of host strings, set from the constructor's hosts argument.
 */
package j.g.w0.cache;

import java.util.List;

public class ResponseInfo {

    public List<String> hosts;
    public ResponseInfo(int errorCode, int type, int count, List<String> hosts, String cacheKey) {
        this.hosts = hosts;
    }
}
