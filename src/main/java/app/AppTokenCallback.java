package app;

/**
 * Provider of the analytics request parameters (AppLogApi.setParamProvider); a ConfigPayload
 * event is posted when one is set.
 */
public interface AppTokenCallback {
}
