package app.net.intercept;

public class RequestBase {
    public boolean success;
    public String url;
    public long statusCode;
    public long latency;
    public long bodyLength;
    public long finishTime;
    public long beginTime;
}
