/*
 * Runs one request with a time limit and hands its JSON result string to a caller's listener.
 * startRequest builds a TimeoutRequest and wraps a parsing callback in a ResultNotifier assigned
 * to that request. It then schedules a TimeoutTask on a one-thread scheduler to run after the
 * timeout, and starts the request. The callback parses each result, logs codes from 10000 to
 * 10099, and then forwards the raw string to the listener.
 */
package shield.request;

import android.content.Context;

import com.unicom.xiaowo.account.shield.ResultListener;

import shield.util.ErrorCodes;
import shield.util.EventLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AuthClient {

    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    public volatile static AuthClient instance = null;

    public static AuthClient getInstance() {
        if (instance == null) {
            synchronized (AuthClient.class) {
                if (instance == null) {
                    instance = new AuthClient();
                }
            }
        }
        return instance;
    }

    public void startRequest(Context context, int timeout, int requestType, final com.unicom.xiaowo.account.shield.ResultListener listener) {
        TimeoutRequest request = new TimeoutRequest();
        TimeoutRequest.ResultCallback callback = new TimeoutRequest.ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    // Only codes 10000 through 10099 are logged; 10000 has its message replaced by
                    // the success text, so 10000 logs SUCCESS_MSG while 10042 logs its own
                    // resultMsg.
                    if (resultCode >= 10000 && resultCode <= 10099) {
                        if(resultCode == 10000){
                            resultMsg = ErrorCodes.SUCCESS_MSG + "";
                        }
                        EventLogger.log(resultCode + "", resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the listener receives the result string unchanged even
                // when it is not valid JSON.
                listener.onResult(result);
            }
        };
        request.notifier = new ResultNotifier(callback);
        try {
            // Shuts down any scheduler already attached to this request before a new one is
            // created, and clears the field.
            ScheduledExecutorService executor = request.executor;
            if (executor != null) {
                executor.shutdownNow();
                request.executor = null;
            }
        } catch (Exception e) {
            // failures while stopping a previous timer are ignored
        }
        try {
            // the timeout task fires after the given number of milliseconds
            request.executor = Executors.newScheduledThreadPool(1);
            request.executor.schedule(new TimeoutTask(request), timeout, TimeUnit.MILLISECONDS);
            request.start(context, requestType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
