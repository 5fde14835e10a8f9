package sdk.bridge.js.core;

/** A native module that serves bridge calls of a web page; told when it is unregistered from its WebView. */
public interface BridgeModule {
    void onUnRegistered();
}
