// Stand-in for the maker's device-register SDK (com.ss.android.deviceregister, not served by any
// registry): only the IdType annotation that marks what kind of hardware id a string holds.
package com.ss.android.deviceregister.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HardwareUtils {
    /** Marks a string as an id type name such as "imei" or "meid". */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IdType {
    }
}
