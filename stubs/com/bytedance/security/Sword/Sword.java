// Stand-in for the maker's security SDK (com.bytedance.security, not served by any registry):
// unpacks a client payload; here the payload is taken as plain Base64.
package com.bytedance.security.Sword;

import android.util.Base64;

public class Sword {

    public static byte[] clientUnpackedBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
