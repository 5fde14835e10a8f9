/*
 * Loads a native library from a full path with System.load and logs on entry and exit. On an
 * UnsatisfiedLinkError it takes the bare library name from the path and passes it to
 * StaticHelper.retryLoadLibrary. If no "lib" prefix is found, or the retry fails with a link
 * error, it rethrows the original error.
 */
package app.library;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

import java.util.Objects;

public class LibraryMonitor {

    public void systemLoad(String s) {
        Context context = com.bytedance.knot.base.Context.createInstance(this, this, "com/bytedance/librarian/LibrarianMonitor", "systemLoad", "");
        StaticHelper.printLog("decompress", "enter librarianMonitorSystemLoad " + s);
        UnsatisfiedLinkError throwable = null;
        try {
            Objects.requireNonNull((LibraryMonitor) context.targetObject);
            System.load(s);
        } catch (UnsatisfiedLinkError e) {
            throwable = e;
        }
        if (throwable == null) {
            StaticHelper.printLog("decompress", "leave librarianMonitorSystemLoad " + s);
        } else {
            try {
                // Derive the library name from a path like ".../libname.so"
                char[] arr = s.toCharArray();
                // Scans back from the end for the last '/', stopping at index 0. For
                // "/data/app/libfoo.so", the scan stops at 9 and "lib" is found at 10. Characters
                // 13 to 16 then give "foo", since the last three characters, the ".so", are cut
                // off.
                int i = arr.length - 1;
                while (true) {
                    if (arr[i] == '/')
                        break;
                    --i;
                    if (i == 0)
                        break;
                }
                i = s.indexOf("lib", arr[i] == '/' ? i + 1 : i);
                if (i < 0)
                    throw throwable;
                String lib = s.substring(i + 3, arr.length - 3);
                StaticHelper.printLog("decompress", "retry load librarianMonitorSystemLoad " + lib);
                StaticHelper.retryLoadLibrary(lib, throwable);
            } catch (UnsatisfiedLinkError e) {
                throw throwable;
            }
            StaticHelper.printLog("decompress", "retry leave librarianMonitorSystemLoad" + s);
        }
    }
}
