/*
 * Contract each plugin implements: onLoad receives the host context and application after
 * creation, and getApi supplies the API object.
 */
package app.core.locator;

import android.app.Application;
import android.content.Context;

/**
 * 插件需要提供这个Provider
 * 注意：
 * 1. Provider的构造方法必须可见，一般设为public Provider(){}
 */
public interface PluginProvider<T> {

    void onLoad(Context hostContext, Application application);

    T getApi();
}
