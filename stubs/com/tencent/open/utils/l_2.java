// Stand-in for the QQ open SDK's string utilities (Tencent, not served by any registry;
// obfuscated name kept as the callers use it): i(String) gives the UTF-8 bytes of a string.
package com.tencent.open.utils;

import java.nio.charset.StandardCharsets;

public class l_2 {
    public static byte[] i(String str) {
        if (str == null) {
            return null;
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
