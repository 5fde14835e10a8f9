/*
 * Lazily creates one shared client that wires an executor holder, a default config, a sender and a
 * requester together.
 */
package app.request;

public class StrategyClient {
    public static volatile StrategyClient instance;

    public final ExecutorHolder executors;
    public RequestConfig config;
    public RequestSender requestSender;
    public StrategyRequester client;

    public StrategyClient() {
        executors = new ExecutorHolder();
        config = new RequestConfig(new RequestConfig.RequestConfigBuilder(), null);
        requestSender = new RequestSender(config);
        client = new StrategyRequester(executors, requestSender);
    }


    public static StrategyClient getInstance() {
        // Double-checked locking. Because instance is volatile, other threads see only the fully
        // built client.
        if (instance == null) {
            synchronized (StrategyClient.class) {
                if (instance == null) {
                    instance = new StrategyClient();
                }
            }
        }
        return instance;
    }
}
