/*
 * Fetches crash configuration from a remote endpoint when run on a worker thread, and installs it.
 * The request is a POST to the runtime's APM config URL, with the common parameters plus a fixed
 * set of query keys. The response's "ret" object is wrapped with the app key and handed to
 * ConfigReader.setConfig with the flag true. The latch is counted down only after that call
 * succeeds. A network error, an empty body or a parse failure leaves it untouched.
 */
package crash.disaster;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crash.sdk.AppEnvironment;
import npth.crash.store.ConfigReader;
import npth.crash.store.ReportChecker;

public final class ApmConfigFetcher implements Runnable {

    /**
     * Counted down at most once per run, and only after a fetched configuration has been passed to
     * ConfigReader; every failure path skips it.
     */
    public final CountDownLatch doneLatch;


    public ApmConfigFetcher(CountDownLatch countDownLatch) {
        doneLatch = countDownLatch;
    }

    @Override
    public void run() {
        byte[] body = null;
        try {
            // Errors from building the query or from the request are swallowed, so body stays null
            // and the parse step below is skipped.
            body = FriendListAdapter.post(
                    AppEnvironment.runtime.getApmConfigUrl(),
                    ReportChecker.buildQuery(AppEnvironment.getEnvInfo().getCommonParams(),
                            "aid", "4444",
                            "crash", "1",
                            "os", "Android",
                            "update_version_code", "000000",
                            "channel", "unknown",
                            "app_version", "0.0.0"
                    )
            );
        } catch (Throwable ignored) {
            if (AppEnvironment.runtime.isDebugMode()) {
            }
        }
        if (body != null && body.length > 0) {
            try {
                JSONObject resp = new JSONObject(new String(body));
                JSONObject dataWrapper = resp.optJSONObject("ret");
                JSONArray configs = CrashConfigLoader.wrapConfig(
                        AppEnvironment.getEnvInfo().getAppKey(),
                        dataWrapper
                );
                ConfigReader.setConfig(configs, true);
                if (AppEnvironment.runtime.isDebugMode()) {
                }
                // Counting down after setConfig means a thread released from await finds the new
                // configuration already installed.
                doneLatch.countDown();
            } catch (Throwable ignored) {

            }
        }
    }
}
