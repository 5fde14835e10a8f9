// Stand-in for China Telecom's one-key login SDK (not served by any registry): hears a request's
// answer as the SDK's JSON text.
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
