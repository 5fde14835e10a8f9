// Stand-in for the maker's ServiceManager SDK (not served by any registry): the proxy interface
// that generated Foo__ServiceProxy classes implement so a service can be created by name.
package com.bytedance.news.common.service.manager;

import java.util.Map;

public interface IServiceProxy<T> {

    /**
     * Puts the service interface's class name mapped to its implementation's class name.
     */
    void collectService(Map<String, String> collector);

    /**
     * Creates a new instance of the service implementation.
     */
    T newInstance();
}
