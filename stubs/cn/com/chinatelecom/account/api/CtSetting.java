// Stand-in for China Telecom's one-key login SDK (not served by any registry): the connect, read
// and total timeouts of a request, in ms.
package cn.com.chinatelecom.account.api;

public class CtSetting {
    public final int connectTimeout;
    public final int readTimeout;
    public final int totalTimeout;

    public CtSetting(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
