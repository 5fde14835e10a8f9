// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the authorization
// request a host app sends to the Douyin app (or its web page), and the keys of its answer.
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

public class Authorization {

    /** The type of an authorization answer (BaseResp.KEY_TYPE). */
    public static final int TYPE = 2;
    /** The answer's keys: the code the host app signs in with, its state, the scopes granted. */
    public static final String KEY_AUTH_CODE = "auth_code";
    public static final String KEY_STATE = "state";
    public static final String KEY_GRANTED_PERMISSION = "granted_permission";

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
