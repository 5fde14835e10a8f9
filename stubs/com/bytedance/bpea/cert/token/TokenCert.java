// Stand-in for the maker's BPEA privacy-certificate SDK (not served by any registry): a
// certificate named by its token string (e.g. "bpea-cert_record_audio").
package com.bytedance.bpea.cert.token;

import com.bytedance.bpea.basics.Cert;

public final class TokenCert implements Cert {
    private final String token;

    private TokenCert(String token) {
        this.token = token;
    }

    public static TokenCert with(String token) {
        return new TokenCert(token);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TokenCert(" + token + ")";
    }
}
