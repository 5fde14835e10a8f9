package app.retry;

/**
 * One entry of a policy bucket: the class of the interceptor (or callback) the entry stands for.
 * Entries are made with {@link InstanceHolder}.
 */
public class AppContext {

    public Class targetType;

    public AppContext(Class targetType) {
        this.targetType = targetType;
    }

    /**
     * Builder of an entry. Each build() makes a new entry from the class set last.
     */
    public static final class InstanceHolder {

        public Class targetClass;

        public InstanceHolder setTargetClass(Class targetClass) {
            this.targetClass = targetClass;
            return this;
        }

        public AppContext build() {
            return new AppContext(targetClass);
        }
    }
}
