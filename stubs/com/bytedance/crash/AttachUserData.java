// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash "Npth", not served by any
// registry): extra user data the SDK asks for when it builds a crash report.
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
