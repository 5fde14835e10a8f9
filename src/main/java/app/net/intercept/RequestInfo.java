package app.net.intercept;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RequestInfo<T extends RequestBase> {

    public long cacheTime;
    public int errorType = -1;
    public long timeoutMs;
    public String method;
    public long connectTime;
    public long retryDelay;
    public long maxAge;
    public int statusCode;
    public String url;
    public long sendTime;
    public long startTime;
    public long downloadSize;
    public int resultCode = -1;
    public String errorMessage = "";
    public long deadline = -1;
    public volatile AtomicBoolean consumed = new AtomicBoolean(false);
    public T base;
    public long receiveTime;
    public long headersReceivedTime;
    public boolean singleUse;
    public String tag = "";
    public long endTime;
    public boolean finished;
    public long totalTime;
    public long responseSize;
    public JSONObject jsonBody;
    public long requestSize;
    public long expireTime;
    public boolean reportable;
    public long offset;
    public boolean retryable;

    public static Factory factory = new Factory() {
        @Override
        public RequestInfo create() {
            return new RequestInfo();
        }
    };

    public static RequestInfo newInstance() {
        return factory.create();
    }

    public interface Factory {
        RequestInfo create();
    }

}
