// Stand-in for the chain builder of the Gecko resource client's pipeline library (app.sdk.plugin
// here, not served by any registry): makes the interceptors that task descriptions name.
package app.sdk.plugin.utils;

import app.retry.Interceptor;
import app.sdk.retry.AppContext;
import app.sdk.retry.RetryChain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChainUtils {
    private ChainUtils() {
    }

    /**
     * A chain of one new interceptor per task (made with its no-argument constructor, configured
     * with the task's arguments, listened to by its listener); pipelineData, when given, is put
     * into the chain's pipeline data.
     */
    public static RetryChain<Object> createChain(List<AppContext> tasks, Map<String, Object> pipelineData) {
        List<Interceptor> interceptors = new ArrayList<>(tasks.size());
        for (AppContext task : tasks) {
            interceptors.add(instantiate(task));
        }
        RetryChain<Object> chain = new RetryChain<>(interceptors);
        if (pipelineData != null) {
            for (Map.Entry<String, Object> entry : pipelineData.entrySet()) {
                chain.setPipelineData(entry.getKey(), entry.getValue());
            }
        }
        return chain;
    }

    /** A new interceptor of the task's class, configured and listened to as the task says. */
    public static Interceptor instantiate(app.retry.AppContext task) {
        try {
            Interceptor interceptor = (Interceptor) task.targetType.getDeclaredConstructor().newInstance();
            if (task instanceof AppContext) {
                AppContext described = (AppContext) task;
                interceptor.configure(described.args);
                interceptor.listener = described.listener;
            }
            return interceptor;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can not create " + task.targetType, e);
        }
    }
}
