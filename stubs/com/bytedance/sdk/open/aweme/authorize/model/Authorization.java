// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the authorization
// request a host app sends to the Douyin app (or its web page).
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

public class Authorization {

    public static class Request {
        /** The scopes asked for, comma-separated. */
        public String scope;
        /** The scopes the user may refuse, comma-separated. */
        public String optionalScope;
        /** Handed back unchanged with the answer. */
        public String state;
        /** The class name of the host activity that takes the answer. */
        public String callerLocalEntry;
        public Bundle extras;
    }
}
