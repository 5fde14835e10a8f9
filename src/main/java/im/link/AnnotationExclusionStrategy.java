/*
 * Gson exclusion rule: any field carrying the RuntimeFieldTag annotation is skipped, and no class
 * is ever excluded as a whole.
 */
package im.link;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 序列化时跳过带 RuntimeFieldTag 注解的字段
 */
public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(RuntimeFieldTag.class)!=null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
