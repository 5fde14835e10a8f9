/*
 * Static helpers that register a TokenInterceptor with the network interceptors and copy header
 * name/value pairs into TokenKey objects; they share no state.
 */
package com.ss.android.account.token;

import android.text.TextUtils;

import app.auth.intercept.TokenInterceptor;
import account.token.TokenKey;
import net.syvolio.NetworkInterceptors;
import app.net.model.Header2;

import java.util.ArrayList;
import java.util.List;

public class TTTokenUtils {

    public static void addTokenInterceptor() {
        NetworkInterceptors.addInterceptor(new TokenInterceptor());
    }

    public static List<TokenKey> toHeaders(final List<Header2> headers) {
        // Null or empty input gives null, but a list whose entries are all null or blank gives an
        // empty list.
        if (headers == null || headers.isEmpty()) {
            return null;
        }

        final ArrayList<TokenKey> tokenHeaders = new ArrayList<>();
        for (final Header2 header : headers) {
            if (header != null && !TextUtils.isEmpty(header.name) && !TextUtils.isEmpty(header.value)) {
                tokenHeaders.add(new TokenKey(header.name, header.value));
            }
        }
        return tokenHeaders;
    }
}
