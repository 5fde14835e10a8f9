package privacy.hook.chain;

import android.content.Context;
import android.content.Intent;

/**
 * 拦截器接口，一个表示拦截器核心处理逻辑的接口，也是动态代理中最根本的
 */
public interface HookProcessor {

    // 处理广播消息的回调
    void onReceive(Context context, Intent intent);

    /**
     * 提供一个拦截方法，当需要对被代理的api进行调用之前，需要过经过该方法，一般我们会再这里进行一下拦截逻辑的处理
     * 例如直接返回一个值，让其不在执行给被代理api
     */
    Object intercept(HookChain interceptorChain) throws Throwable;

}
