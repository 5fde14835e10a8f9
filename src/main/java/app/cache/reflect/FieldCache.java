package app.cache.reflect;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields found by reflection, keyed by "class#fieldName", so each is looked up once. Callers
 * synchronize on {@link #entries}.
 */
public class FieldCache {

    public static final Map<String, Field> entries = new HashMap<>();
}
