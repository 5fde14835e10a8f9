/*
 * Creates the crash directory, then uses a config flag and the device's brand and manufacturer to
 * decide whether to run NativeCrashState.init or to pass the crash directory to NativeTools. The
 * initialized flag keeps init from running a second time when the config flag and a device match
 * both apply.
 */
package app.nativelib;

import android.os.Build;
import android.text.TextUtils;

import npth.crash.store.ConfigReader;

import com.bytedance.crash.util.NativeTools;

import java.io.File;

public final class NativeCrashInitTask implements Runnable {
    public NativeCrashInitTask() {
    }

    @Override
    public void run() {
        NativeCrashState.crashDir.mkdirs();
        boolean clip = false;
        // Only the exact value 1 turns init on here; any other value leaves it to the device check
        // below.
        if (ConfigReader.getInt("custom_event_settings", "npth_simple_setting", "enable_all_worker") == 1) {
            clip = true;
        }

        if (clip) {
            NativeCrashState.init();
            NativeCrashState.initialized = true;
        }

        // matching devices start the workers instead of the native tools
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand) || !brand.contains("aries")) {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer) || !manufacturer.contains("xampleVendor")) {
                // The call gets the current time, the crash directory and a pid_tid file inside
                // it, and the return skips the init below.
                NativeTools.OooOO0O().Oooo000(System.currentTimeMillis(), NativeCrashState.crashDir.getAbsolutePath(), (new File(NativeCrashState.crashDir, "pid_tid")).getAbsolutePath());
                return;
            }
        }

        if (!NativeCrashState.initialized) {
            NativeCrashState.init();
            NativeCrashState.initialized = true;
        }
    }
}
