package app.settings.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置绑定注解
 * <p>
 * 用于将设置存储键与存储ID进行关联，在类型上使用
 * </p>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingsBinding {
    /**
     * 设置存储ID
     *
     * @return 存储ID，默认为空
     */
    String settingsId() default "";

    /**
     * 设置存储键
     *
     * @return 存储键
     */
    String storageKey();
}
