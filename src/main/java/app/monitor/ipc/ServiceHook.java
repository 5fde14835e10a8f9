package app.monitor.ipc;

import java.lang.reflect.Method;

/**
 * Implementations run on every hooked call, before the real service.
 */
public interface ServiceHook {

    /**
     * 调用最终实现的方法之前会先调用invoke
     */
    public void invoke(Object o, Method method, Object[] objects);

    /**
     * 返回需要被hook的service的AIDL接口类名
     */
    public String getServiceName();
}
