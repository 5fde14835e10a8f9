package push.settings.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注 Settings 接口，其实现类为生成的 ($$SettingImpl) 类。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@SuppressWarnings("WeakerAccess")
public @interface StorageSettings {

    /**
     * 是否多进程
     */
    boolean supportMultiProcess() default false;

    /**
     * 存储key
     */
    String storageKey();
}
