/*
 * Reads one system property per call with the same fallback as RomInfo.getSystemProperty: the
 * direct SystemProperties.get call first, then a reflective get(String) on a lazily created
 * SystemProperties object, returning an empty string on any failure other than
 * IllegalArgumentException.
 */
package app.device.rom2;

import android.os.SystemProperties;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public Object servicePropsObject;

    public String getSystemProperty(String key) throws IllegalArgumentException {
        String value;
        try {
            return SystemProperties.get(key);
        } catch (Throwable e) {
            // Fall back to reflection when the hidden API cannot be called directly
            try {
                Object propertiesService = this.getSystemPropertiesService();
                Method get = propertiesService.getClass().getMethod("get", String.class);
                value = (String) get.invoke(propertiesService, key);
            } catch (IllegalArgumentException ex) {
                throw ex;
            } catch (Throwable ignored) {
                value = "";
            }

            return value;
        }

    }


    /**
     * Each reader keeps its own object, created once under the class-wide lock; a failed creation
     * leaves null, which the reflective call in getSystemProperty turns into an empty-string
     * result.
     */
    public final Object getSystemPropertiesService() {
        if (this.servicePropsObject == null) {
            synchronized (SystemPropertyReader.class) {
                if (this.servicePropsObject == null) {
                    try {
                        Class propsClass = Class.forName("android.os.SystemProperties");
                        this.servicePropsObject = propsClass.newInstance();
                    } catch (Throwable ignored) {

                    }
                }
            }
        }

        return this.servicePropsObject;
    }
}
