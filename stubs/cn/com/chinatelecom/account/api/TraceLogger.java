// Stand-in for China Telecom's one-key login SDK (not served by any registry): the SDK's optional
// debug logger.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void info(String tag, String message);
}
