package app.settings.core;

/**
 * 服务工厂接口，用于创建指定类型的服务实例
 */
public interface ServiceFactory {
    /**
     * 创建指定类型的服务实例
     *
     * @param serviceClass 服务类
     * @param <T>          服务类型
     * @return 服务实例
     */
    <T> T create(Class<T> serviceClass);
}
