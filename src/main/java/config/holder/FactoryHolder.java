/*
 * Keeps a shared, reassignable static Factory, initially an empty DefaultFactory.
 */
package config.holder;

public class FactoryHolder {
    public static Factory defaultFactory = new DefaultFactory();

    public interface Factory {
    }

    public static class DefaultFactory implements Factory {
        public DefaultFactory() {
        }
    }
}
