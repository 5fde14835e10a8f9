package com.bytedance.lynx.webview.glue;

/**
 * Calls into a web engine plugin: inform hands it data under a name, query reads a value.
 */
public interface ITTWebViewPluginInvoker {
    boolean inform(String name, Object data);

    Object query(String name);
}
