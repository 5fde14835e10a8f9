/*
 * Caches one service object per class, built by a caller-supplied factory. Concurrent first calls
 * for the same class serialize on a per-class lock object, and a recheck inside that lock lets
 * waiting callers reuse the first result.
 */
package app.settings.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 简单服务定位器，用于管理服务实例的创建和存储
 */
public class ServiceLocator {

    public static final ConcurrentHashMap<Class, Object> instances = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Class, Object> creatingLocks = new ConcurrentHashMap<>();

    /**
     * 获取或创建服务实例
     *
     * @param serviceClass 服务类
     * @param factory      用于创建服务实例的工厂
     * @param <T>          服务类型
     * @return 服务实例
     */
    public static <T> T getOrCreate(Class<T> serviceClass, ServiceFactory factory) {
        // 先从缓存中获取实例
        Object instance = instances.get(serviceClass);
        if (instance == null) {
            // 获取或创建对象锁
            Object lockObject = null;
            // This global lock guards only the lookup and insertion of per-class locks, so
            // factories for different classes can run in parallel.
            synchronized (creatingLocks) {
                if (creatingLocks.containsKey(serviceClass)) {
                    lockObject = creatingLocks.get(serviceClass);
                }
                if (lockObject == null) {
                    lockObject = new Object();
                    creatingLocks.put(serviceClass, lockObject);
                }
            }
            // 同步创建实例
            synchronized (lockObject) {
                instance = instances.get(serviceClass);
                if (instance == null) {
                    instance = factory.create(serviceClass);
                    // A null result is not cached, so the next call invokes the factory again.
                    if (instance != null) {
                        instances.put(serviceClass, instance);
                    }
                }
                lockObject = null;
            }
        } else {
            // 清理已创建的锁对象
            if (creatingLocks.containsKey(serviceClass)) {
                creatingLocks.remove(serviceClass);
            }
        }
        return (T) instance;
    }
}
