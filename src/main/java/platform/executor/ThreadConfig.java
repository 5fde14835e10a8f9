/*
 * Defines NamedThread, a HandlerThread that starts at most once and can take a stack size at
 * construction. The size is written by reflection into the stackSize field, found by walking up
 * from HandlerThread. The Field is cached in FieldCache.entries under a class#name key.
 */
package platform.executor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.cache.reflect.FieldCache;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class ThreadConfig {

    public static final int DEFAULT_VALUE = 0;

    static {
        new Handler(Looper.getMainLooper());
        new HashMap<>();
    }

    /**
     * 只会启动一次的HandlerThread, 可指定线程栈大小
     */
    public static class NamedThread extends HandlerThread {
        /**
         * Set under the start lock. Once it is true, further start calls do nothing.
         */
        public volatile boolean started;

        public NamedThread(String name, int priority, int stackSize) {
            super(name, priority);
            // 通过反射修改HandlerThread的stackSize字段
            if (stackSize != 0) {
                // Widened to long to match the field's type for the compare and set below. This is
                // reached only for a nonzero size, so 0 keeps the inherited default.
                long stackSizeLong = stackSize;
                do {
                    Class<?> clazz = HandlerThread.class;
                    String fieldName = "stackSize";
                    if (TextUtils.isEmpty(fieldName)) {
                        throw new IllegalArgumentException("The field name must not be blank");
                    }

                    // 反射字段缓存的key
                    String key = clazz.toString() + "#" + fieldName;
                    Field field;
                    // The cache map is shared across threads, so every read and write holds its
                    // lock.
                    synchronized (FieldCache.entries) {
                        field = FieldCache.entries.get(key);
                    }
                    if (null == field) {
                        // getDeclaredField sees only fields declared by that exact class, so the
                        // search climbs superclasses until one declares it.
                        for (Class<?> temp = clazz; temp != null; temp = temp.getSuperclass()) {
                            try {
                                // Android 8.1 时读取 PREVIEW_SDK_INT
                                int sdkInt = Build.VERSION.SDK_INT;
                                if (sdkInt < Build.VERSION_CODES.P && sdkInt == Build.VERSION_CODES.O_MR1) {
                                    int previewSdkInt = Build.VERSION.PREVIEW_SDK_INT;
                                }
                                field = temp.getDeclaredField(fieldName);

                                if (null != field) {
                                    if (!field.isAccessible()) {
                                        field.setAccessible(true);
                                    }
                                    synchronized (FieldCache.entries) {
                                        FieldCache.entries.put(key, field);
                                    }
                                }
                                // Stops at the first class that declares the field.
                                break;
                            } catch (NoSuchFieldException e) {
                            }
                        }
                    } else {
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                    }

                    if (null != field) {
                        field.setAccessible(true);

                        try {
                            if (!field.isAccessible()) {
                                field.setAccessible(true);
                            }
                            // The cast to Long assumes a long field; any other type would throw
                            // ClassCastException out of the constructor. Writing only when the
                            // value differs skips a needless set.
                            long oldValue = ((Long) field.get(this)).longValue();
                            if (oldValue != stackSizeLong) {
                                if (!field.isAccessible()) {
                                    field.setAccessible(true);
                                }
                                field.set(this, Long.valueOf(stackSizeLong));
                            }
                        } catch (IllegalAccessException e) {
                            break;
                        }
                    }
                } while (false);
            }
        }

        @Override
        public synchronized void start() {
            // Returning here avoids the IllegalThreadStateException that Thread.start throws when
            // called a second time.
            if (started) {
                return;
            }

            started = true;
            super.start();
        }
    }
}
