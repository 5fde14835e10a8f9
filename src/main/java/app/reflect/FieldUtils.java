package app.reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射获取一个类的字段的Utils，可以读取指定字段或设置指定字段的值
 * 性能优化，使用缓存的Field
 */
public class FieldUtils {

    /**
     * Shared across threads. Every read and write is guarded by synchronizing on this map, and any
     * new access must do the same.
     */
    public static Map<String, Field> FIELD_CACHE = new HashMap<>();

    /**
     * 通过查找 {@link Class#getDeclaredField(String)} 检索 {@link Field}。
     * 查找超级类，使整个继承链可以透明地工作
     *
     * @param clazz     要查询的Class（不能为null）
     * @param fieldName 要查询的字段的名称（不能为blank）
     * @return a Field object, or {@code null} if not found
     * @throws IllegalArgumentException if the class is {@code null}, or the field name is blank or empty
     */
    public static Field findField(Class<?> clazz, String fieldName) {
        TraceUtils.requireNonNull(clazz, "The class must not be null");
        TraceUtils.checkArgument(!TextUtils.isEmpty(fieldName), "The field name must not be blank");

        // The key uses the requested class, not the declaring one, so each subclass gets its own
        // entry for an inherited field, e.g. "class B#name".
        String fieldKey = clazz.toString() + "#" + fieldName;
        synchronized (FIELD_CACHE) {
            Field field = FIELD_CACHE.get(fieldKey);
            if (field != null) {
                // The cached Field is returned as the same object each time, so accessibility is
                // re-asserted on every hit.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            }
        }

        // Walks up to Object. The first declaration found wins, so a subclass field hides a
        // superclass field of the same name.
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // The lock is released during the search, so two threads may both search and both
                // store. The later put replaces an equivalent Field.
                synchronized (FIELD_CACHE) {
                    FIELD_CACHE.put(fieldKey, field);
                }
                return field;
            } catch (NoSuchFieldException ex) {
                // ignore
            }
        }

        // Misses are not cached, so each lookup of an absent name walks the whole hierarchy again.
        return null;
    }

    /**
     * Gets the value of a {@link Field} of {@code object} by name. Superclasses are traversed.
     *
     * @param object    the object to read the value from
     * @param fieldName the field name to obtain
     * @return the value of the field, or {@code null} if the field is not found
     * @throws IllegalArgumentException if {@code object} is {@code null}
     * @throws IllegalAccessException   if the field cannot be read
     */
    public static Object getFieldValue(Object object, String fieldName) throws IllegalAccessException {
        TraceUtils.requireNonNull(object, "target object must not be null");
        // Resolves against the runtime class, so fields of a subclass are reachable even through a
        // supertype reference.
        Field field = findField(object.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        return readField(field, object);
    }

    /**
     * Gets a {@code static} {@link Field} value by name. Superclasses are traversed.
     *
     * @param cls       the {@link Class} to reflect, must not be null
     * @param fieldName the field name to obtain
     * @return the stored value, or {@code null} if the field is not found
     */
    public static Object readStaticField(Class<?> cls, String fieldName) throws IllegalAccessException {
        Field field = findField(cls, fieldName);
        if (field != null) {
            TraceUtils.requireNonNull(field, "The field must not be null");
            // If the field is not static, get(null) throws NullPointerException.
            return readField(field, null);
        }
        return null;
    }

    /**
     * Reads a {@link Field}, making it accessible first.
     *
     * @param field the {@link Field} to use
     * @param target the object to call on, may be null for {@code static} fields
     * @return the field value
     * @throws IllegalArgumentException if the field is {@code null}
     * @throws IllegalAccessException   if the field is not accessible
     */
    public static Object readField(Field field, Object target) throws IllegalAccessException {
        if (field == null) {
            throw new IllegalArgumentException("The field must not be null");
        }
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        // Primitive values come back boxed, e.g. an int field yields an Integer.
        return field.get(target);
    }

    /**
     * Writes a {@link Field} value. Superclasses are traversed; nothing happens if the field is not found.
     *
     * @param target    the object to reflect, must not be {@code null}
     * @param fieldName the field name to obtain
     * @param value     to set on the field
     * @throws IllegalArgumentException if {@code tartget} is {@code null}
     * @throws IllegalAccessException   if the writing failed
     */
    public static void setFieldValue(Object target, String fieldName, Object value) throws IllegalAccessException {
        TraceUtils.requireNonNull(target, "target object must not be null");
        Field field = findField(target.getClass(), fieldName);
        if (field != null) {
            // An absent field is silently ignored; the caller cannot tell a write from a miss.
            writeField(field, target, value);
        }
    }

    /**
     * Writes a {@link Field} value.
     *
     * @param field  the {@link Field} to use, must not be {@code null}
     * @param target the object to set the field on, may be {@code null} for {@code static} fields
     * @param value  to set on the field
     * @throws IllegalArgumentException if the field is {@code null}
     * @throws IllegalAccessException   if the field is final
     */
    public static void writeField(Field field, Object target, Object value) throws IllegalAccessException {
        TraceUtils.requireNonNull(field, "The field must not be null");
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        field.set(target, value);
    }
}
