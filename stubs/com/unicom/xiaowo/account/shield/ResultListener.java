// Stand-in for China Unicom's one-key login SDK (not served by any registry): hears a request's
// answer as the SDK's JSON text.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
