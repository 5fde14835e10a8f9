// Stand-in for the task description of the Gecko resource client's pipeline library
// (app.sdk.retry here, not served by any registry): an interceptor class with the arguments it is
// configured with and the listener of its attempts.
package app.sdk.retry;

import app.retry.listener.RetryListener;

public class AppContext extends app.retry.AppContext {
    public final Object[] args;
    public final RetryListener listener;

    public AppContext(Class targetType, Object[] args, RetryListener listener) {
        super(targetType);
        this.args = args == null ? new Object[0] : args;
        this.listener = listener;
    }

    public static class Builder {
        public Class type;
        public Object[] args;
        public RetryListener listener;

        public Builder setType(Class type) {
            this.type = type;
            return this;
        }

        public Builder configure(Object... args) {
            this.args = args;
            return this;
        }

        public AppContext build() {
            if (type == null) {
                throw new IllegalStateException("type == null");
            }
            return new AppContext(type, args, listener);
        }
    }
}
