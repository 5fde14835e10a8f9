/*
 * Maps a JSONObject onto a Java object by reflection. parseObject creates the instance, using a
 * public static createInstanceForJson(JSONObject) factory when one exists and the no-arg
 * constructor otherwise, then hands it to fillObject. fillObject walks the fields gathered by
 * getFieldInfos and converts each value through readField, readArrayItem or parseList, recursing
 * into parseObject for nested objects. Classes marked @JsonModel get their own ClassInfo in the
 * shared classInfoCache, holding their field list and factory method. Other classes share
 * ClassInfo.NONE and are scanned again on every call. Conversion failures are rethrown wrapped in
 * RuntimeException.
 */
package json.bind;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动json对象解析（使用反射在运行时获取字段进行映射）
 */
public final class JsonMapper {

    /**
     * Read and written only under a lock on the map itself in getClassInfo; the ClassInfo values
     * it holds are then updated under their own lock.
     */
    public static HashMap<Class<?>, ClassInfo> classInfoCache = new HashMap<Class<?>, ClassInfo>();

    /**
     * 把json obj中的字段映射到obj目标字段上 <br>
     * 
     * 1、如果解析目标类没有实现SpecialFieldHandler接口的handleField方法或者handleField返回false，执行自动解析<br>
     * 2、首先处理Array字段，会解析Array里面的元素 <br>
     * 3、处理List的解析，List里面的元素可指定类型 <br>
     * 4、处理int,long,float,double,boolean,char,short,byte,String，和他们对应的对象封装类型。 <br>
     * 5、其他类型作为嵌套对象解析(超类中的字段也会处理) <br>
     * 
     * 注意:List字段需要明确的元素类型.
     * 
     * 
     * @param jobj
     *            被解析的json对象
     * @param obj
     *            要解析到的Java对象
     * @param parseListener
     */
    public static void fillObject(JSONObject jobj, Object obj, ParseListener parseListener) {
        // A null target is ignored, and neither the callback nor the listener is notified.
        if (null == obj) {
            return;
        }
        // The target itself can take part in parsing: as a SpecialFieldHandler it may claim single
        // fields, and as a ParseCallback it is told when parsing ends.
        SpecialFieldHandler sfHanlder = isSubclassOf(obj.getClass(), SpecialFieldHandler.class) ? ((SpecialFieldHandler) obj) : null;
        ParseCallback parseCallback = isSubclassOf(obj.getClass(), ParseCallback.class) ? ((ParseCallback) obj) : null;

        Class<?> c = obj.getClass();

        List<FieldInfo> fieldList = null;

        // Bit 1 of flags marks that the field list is already cached. NONE is shared by every
        // class without @JsonModel, so nothing is stored in it and such classes are scanned on
        // each call.
        ClassInfo clsInfo = getClassInfo(c);
        if (clsInfo == ClassInfo.NONE) {
            fieldList = getFieldInfos(c, true);
        } else {
            fieldList = clsInfo.fields;
            if ((clsInfo.flags & 1) <= 0) {
                fieldList = getFieldInfos(c, true);
                // synchronized
                synchronized (clsInfo) {
                    clsInfo.fields = fieldList;
                    clsInfo.flags |= 1;
                }
            }
        }

        // With no mappable fields the object is still reported as parsed, in the same order as the
        // normal path: callback first, then listener.
        if (fieldList == null || fieldList.size() == 0) {
            if (null != parseCallback) {
                parseCallback.afterParse(jobj);
            }
            if (null != parseListener) {
                parseListener.onObjectParsed(obj, jobj);
            }
            return;
        }

        int siz = fieldList.size();
        for (int i = 0; i < siz; i++) {
            FieldInfo fieldInfo = fieldList.get(i);
            String key = fieldInfo.jsonKey;
            // Keys absent from the JSON leave the field at its current value, so constructor or
            // factory defaults survive.
            if (!jobj.has(key) || key == null || key.length() == 0) {
                continue;
            }

            // Order of precedence for each field: listener interception, then the object's own
            // handleField, then automatic conversion.
            if (parseListener != null && parseListener.interceptField(obj, jobj, key)) {
                continue;
            }

            if (null != sfHanlder && sfHanlder.handleField(key, fieldInfo.field, jobj)) {
                continue;
            }

            try {
                Class<?> type = fieldInfo.type;

                Object val = null;
                // Array field: elements are converted one by one and the Java array is sized to
                // the kept count. E.g. JSON [1,2,3] on an int[] puts Integers 1, 2, 3 into l, then
                // Array.newInstance(int.class, 3) is filled and Array.set unboxes each one. An
                // empty or missing array gives null, so the field is left unchanged.
                if (type.isArray()) {
                    JSONArray jArr = jobj.optJSONArray(key);

                    Class<?> eleType = type.getComponentType();
                    int arrLen = jArr == null ? 0 : jArr.length();
                    ArrayList<Object> l = new ArrayList<Object>();
                    for (int idx = 0; idx < arrLen; idx++) {
                        if (jArr.opt(idx) == null) {
                            continue;
                        }
                        Object o = readArrayItem(eleType, jArr, idx);
                        if (o != null) {
                            l.add(o);
                        }

                    }
                    if (l.size() == 0) {
                        val = null;
                    } else {
                        val = Array.newInstance(eleType, l.size());
                        for (int idx = 0; idx < l.size(); idx++) {
                            Array.set(val, idx, l.get(idx));
                        }
                    }
                } else if (isSubclassOf(type, List.class)) {
                    // List field; the list class and element type are resolved in parseList.
                    val = parseList(jobj.optJSONArray(key), type, fieldInfo);
                } else {
                    val = readField(key, type, jobj);
                }
                // Null results, such as a missing nested object or an empty array or list, never
                // overwrite the current field value.
                if (val != null) {
                    setFieldValue(fieldInfo.field, type, val, obj);
                }
            } catch (Exception e) {
                // Any reflection or conversion failure aborts the whole parse of this object.
                throw new RuntimeException(e);
            }
        } // for field

        if (null != parseCallback) {
            parseCallback.afterParse(jobj);
        }
        if (null != parseListener) {
            parseListener.onObjectParsed(obj, jobj);
        }
    }

    /**
     * Walks c and its superclass chain, matching superClass against each class and against the
     * interfaces each class declares directly; interfaces extended by those interfaces are not
     * searched. A null class gives false.
     */
    public static boolean isSubclassOf(Class<?> c, Class<?> superClass) {
        if (c == null) {
            return false;
        }
        if (c == superClass) {
            return true;
        }

        boolean isSubClass = false;
        Class<?>[] interfaces = c.getInterfaces();
        if (null != interfaces && interfaces.length > 0) {
            for (Class<?> interf : interfaces) {
                if (interf == superClass) {
                    isSubClass = true;
                    break;
                }
            }
        }
        if (!isSubClass) {
            Class<?> superCls = c.getSuperclass();
            while (superCls != null) {
                if (superCls == superClass) {
                    isSubClass = true;
                    break;
                }
                interfaces = superCls.getInterfaces();
                if (null != interfaces && interfaces.length > 0) {
                    for (Class<?> interf : interfaces) {
                        if (interf == superClass) {
                            isSubClass = true;
                            break;
                        }
                    }
                    if (isSubClass) {
                        break;
                    }
                }
                superCls = superCls.getSuperclass();
            }
        }
        return isSubClass;
    }

    /**
     * Converts the element at idx to eleType with the org.json opt accessors, so values that
     * cannot be converted come back as the accessor's default instead of failing. Booleans accept
     * a JSON boolean or a number above zero: 1 gives true, while 0 or a non-numeric string gives
     * false because optInt falls back to -1. Nested arrays or lists are rejected; any other class
     * is parsed as an object, giving null when the element is not a JSONObject.
     */
    public static Object readArrayItem(Class<?> eleType, JSONArray jArr, int idx) {
        Object ret = null;
        if (eleType == int.class || eleType == Integer.class) {
            ret = jArr.optInt(idx);
        } else if (eleType == long.class || eleType == Long.class) {
            ret = jArr.optLong(idx);
        } else if (eleType == float.class || eleType == Float.class) {
            ret = (float) jArr.optDouble(idx);
        } else if (eleType == double.class || eleType == Double.class) {
            ret = jArr.optDouble(idx);
        } else if (eleType == boolean.class || eleType == Boolean.class) {
            boolean boolVal = false;
            try {
                Object o = jArr.opt(idx);
                if (o instanceof Boolean) {
                    boolVal = (Boolean) o;
                } else {
                    if (jArr.optInt(idx, -1) > 0) {
                        boolVal = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ret = boolVal;
            }
        } else if (eleType == char.class || eleType == Character.class) {
            // Characters are read from their integer code: 65 gives 'A'.
            ret = (char) jArr.optInt(idx);
        } else if (eleType == short.class || eleType == Short.class) {
            ret = (short) jArr.optInt(idx);
        } else if (eleType == byte.class || eleType == Byte.class) {
            ret = (byte) jArr.optInt(idx);
        } else if (eleType == String.class) {
            String str = null;
            // isNull is true for a JSON null element, which becomes the empty string rather than
            // being dropped.
            if (jArr.isNull(idx)) {
                str = "";
            } else {
                str = jArr.optString(idx);
            }
            ret = str;
        } else if (eleType == JSONObject.class) {
            ret = jArr.optJSONObject(idx);
        } else if (eleType == JSONArray.class) {
            ret = jArr.optJSONArray(idx);
        } else if (eleType.isArray() || isSubclassOf(eleType, List.class)) {
            throw new RuntimeException("Not support array or List with level >1 ! (即不支持多维数组)");
        } else {
            ret = parseObject(jArr.optJSONObject(idx), eleType);
        }
        return ret;
    }

    /**
     * Builds the value for a List field. An abstract declared type, including the List interface
     * itself, gets an ArrayList; a concrete type needs an accessible no-arg constructor.
     */
    public static Object parseList(JSONArray jArr, Class<?> listClass, FieldInfo fieldInfo) {
        List<Object> list = null;
        if (Modifier.isAbstract(listClass.getModifiers())) {
            list = new ArrayList<Object>();
        } else {
            try {
                list = (List<Object>) listClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("You must provide a public access Contructor without params", e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("You must provide a public access Contructor without params", e);
            }
        }

        // 未声明元素类型时，从字段的泛型参数中获取
        Type type = fieldInfo.elementType;
        // The element type comes from @JsonElementType first, and from the field's first generic
        // argument otherwise: List<String> gives String.class. A raw List with no annotation
        // leaves type null, so nothing is read and null is returned.
        if (type == null) {
            Type genericType = fieldInfo.field.getGenericType();
            if (genericType instanceof ParameterizedType) {
                Type[] typeArgs = ((ParameterizedType) genericType).getActualTypeArguments();
                if (typeArgs.length > 0) {
                    type = typeArgs[0];
                }
            }
        }

        // Element types that cannot be reduced to one Class, such as List<List<String>> or
        // List<T>, are rejected with an error naming the field.
        boolean isElementTypeList = type instanceof Class<?> && isSubclassOf((Class<?>) type, List.class);
        boolean complexType = false;
        if (type instanceof ParameterizedType || type instanceof GenericArrayType || type instanceof TypeVariable<?> || type instanceof WildcardType) {
            complexType = true;
        }

        if (isElementTypeList || complexType) {
            throw new RuntimeException(CommonUtils.newBuilderWithText("field :").append(fieldInfo.field.getName()).append(", type:").append(fieldInfo.field.getGenericType())
                    .append(", the type is too complex, Please parse it yourself with override method of JsonSerializable#parseSpecialField()").toString());
        } else if (type != null) {
            if (!(type instanceof Class<?>)) {
                return null;
            }
            // Each element goes through readArrayItem, so the per-type conversion rules for arrays
            // apply here too.
            for (int i = 0; jArr != null && i < jArr.length(); i++) {
                // 如果不是数组或List 就放到list中
                if (jArr.opt(i) == null) {
                    continue;
                }
                Object val = readArrayItem((Class<?>) type, jArr, i);
                if (val != null)
                    list.add(val);
            }
        }

        // An empty result returns null, which leaves the field unchanged instead of setting an
        // empty list.
        if (list != null && list.size() > 0) {
            return list;
        }

        return null;
    }

    /**
     * Creates an instance of cls and fills it from jobj; returns null when either argument is
     * null. Bit 2 of flags marks that the factory lookup has been done and its result, possibly
     * null, is cached in createMethod.
     */
    public static <T> T parseObject(JSONObject jobj, Class<T> cls) {
        Object ret = null;

        if (jobj != null && cls != null) {
            try {
                ClassInfo classInfo = getClassInfo(cls);
                Method getInstanceMethod = null;
                if ((classInfo.flags & 2) == 0) {
                    try {
                        getInstanceMethod = cls.getMethod("createInstanceForJson", new Class[] { JSONObject.class });
                    } catch (Exception e) {
                        // 没有工厂方法时使用无参构造
                    }
                    if (null != getInstanceMethod) {
                        int m = getInstanceMethod.getModifiers();
                        Class<?> rtClass = getInstanceMethod.getReturnType();

                        // The factory is used only when it is public, static and returns cls or a
                        // subtype; otherwise the no-arg constructor is used.
                        if (!isSubclassOf(rtClass, cls) || !Modifier.isPublic(m) || !Modifier.isStatic(m)) {
                            getInstanceMethod = null;
                        }
                    }

                    // Not stored on NONE, because that instance is shared across classes; classes
                    // without @JsonModel repeat the lookup on every call.
                    if (classInfo != ClassInfo.NONE) {
                        // synchronized
                        synchronized (classInfo) {
                            classInfo.createMethod = getInstanceMethod;
                            classInfo.flags |= 2;
                        }
                    }
                } else {
                    getInstanceMethod = classInfo.createMethod;
                }

                Object objNeedFill = null;

                if (null == getInstanceMethod) {
                    objNeedFill = cls.newInstance();
                } else {
                    objNeedFill = getInstanceMethod.invoke(null, new Object[] { jobj });
                }
                // Nested objects are filled without a ParseListener, so listener callbacks reach
                // only the object passed directly to fillObject.
                fillObject(jobj, objNeedFill, null);
                ret = objNeedFill;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (T) ret;
    }

    public static ClassInfo getClassInfo(Class<?> c) {
        ClassInfo classInfo;
        // synchronized
        synchronized (classInfoCache) {
            classInfo = classInfoCache.get(c);
            if (null != classInfo) {
                return classInfo;
            }
            if (!c.isAnnotationPresent(JsonModel.class)) {
                classInfo = ClassInfo.NONE;
            } else {
                classInfo = new ClassInfo();
            }
            classInfoCache.put(c, classInfo);
        }
        return classInfo;
    }

    public static List<FieldInfo> getFieldInfos(Class<?> c, boolean fromClassInfo) {
        List<FieldInfo> list = new ArrayList<FieldInfo>();

        Class<?> clsToParse = c;
        while (clsToParse != null && clsToParse != Object.class) {
            Field[] fields = clsToParse.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    if (fromClassInfo && (!field.isAnnotationPresent(JsonKey.class) || Modifier.isStatic(field.getModifiers()) || field.isEnumConstant())) {
                        continue;
                    }

                    // Made accessible so that private fields can be written through Field.set.
                    field.setAccessible(true);
                    FieldInfo fi = new FieldInfo();
                    fi.field = field;
                    if (field.isAnnotationPresent(JsonKey.class)) {
                        JsonKey key = field.getAnnotation(JsonKey.class);
                        fi.jsonKey = key.value();
                    }
                    // @JsonType replaces the declared type for conversion, so a field declared
                    // with a supertype can be parsed as the given class.
                    if (field.isAnnotationPresent(JsonType.class)) {
                        JsonType jType = field.getAnnotation(JsonType.class);
                        fi.type = jType.value();
                    } else {
                        fi.type = field.getType();
                    }
                    if (field.isAnnotationPresent(JsonElementType.class)) {
                        JsonElementType jType = field.getAnnotation(JsonElementType.class);
                        fi.elementType = jType.value();
                    }
                    list.add(fi);
                }
            }
            clsToParse = clsToParse.getSuperclass();
        }
        return list;
    }

    public static class FieldInfo {
        public Field field;
        public String jsonKey;
        public Class<?> type;
        public Class<?> elementType;
    }

    public static class ClassInfo {

        public static final ClassInfo NONE = new ClassInfo();
        public List<FieldInfo> fields;
        public Method createMethod;
        public int flags;
    }

    /**
     * Converts the value at key to type, with opt defaults of 0 for numbers. Booleans follow the
     * same rule as readArrayItem, and a JSON null for a String field gives the empty string. Any
     * other class is parsed as a nested object; a value that is not an object gives null, so the
     * field is left unchanged.
     */
    public static Object readField(String key, Class<?> type, JSONObject jobj) {
        Object ret = null;
        try {
            if (type == int.class || type == Integer.class) {
                ret = jobj.optInt(key, 0);
            } else if (type == long.class || type == Long.class) {
                ret = jobj.optLong(key, 0);
            } else if (type == float.class || type == Float.class) {
                ret = (float) jobj.optDouble(key, 0);
            } else if (type == double.class || type == Double.class) {
                ret = jobj.optDouble(key, 0);
            } else if (type == boolean.class || type == Boolean.class) {
                boolean boolVal = false;
                try {
                    Object o = jobj.opt(key);
                    if (o instanceof Boolean) {
                        boolVal = (Boolean) o;
                    } else {
                        if (jobj.optInt(key, -1) > 0) {
                            boolVal = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ret = boolVal;
                }
            } else if (type == char.class || type == Character.class) {
                ret = (char) jobj.optInt(key);
            } else if (type == short.class || type == Short.class) {
                ret = (short) jobj.optInt(key);
            } else if (type == byte.class || type == Byte.class) {
                ret = (byte) jobj.optInt(key);
            } else if (type == String.class) {
                String str = null;
                if (jobj.isNull(key)) {
                    str = "";
                } else {
                    str = jobj.optString(key);
                }
                ret = str;
            } else if (type == JSONObject.class) {
                ret = jobj.optJSONObject(key);
            } else if (type == JSONArray.class) {
                ret = jobj.optJSONArray(key);
            } else {
                ret = parseObject(jobj.optJSONObject(key), type);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * Writes val into field on obj. Reference fields take val as it is; primitive fields use the
     * typed setter chosen by type and cast val to the matching wrapper, so val must already be
     * that wrapper. E.g. an int field gets an Integer from optInt and is set through setInt.
     */
    public static void setFieldValue(Field field, Class<?> type, Object val, Object obj) throws Exception {
        if (!field.getType().isPrimitive()) {
            field.set(obj, val);
        } else if (type == int.class || type == Integer.class) {
            field.setInt(obj, (Integer) val);
        } else if (type == long.class || type == Long.class) {
            field.setLong(obj, (Long) val);
        } else if (type == float.class || type == Float.class) {
            field.setFloat(obj, (Float) val);
        } else if (type == double.class || type == Double.class) {
            field.setDouble(obj, (Double) val);
        } else if (type == boolean.class || type == Boolean.class) {
            field.setBoolean(obj, (Boolean) val);
        } else if (type == char.class || type == Character.class) {
            field.setChar(obj, (Character) val);
        } else if (type == short.class || type == Short.class) {
            field.setShort(obj, (Short) val);
        } else if (type == byte.class || type == Byte.class) {
            field.setByte(obj, (Byte) val);
        } else {
            field.set(obj, val);
        }
    }

}
