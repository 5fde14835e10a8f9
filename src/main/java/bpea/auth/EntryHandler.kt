/*
 * Declares the callback that receives a certificate and an auth request, either of which may be
 * null.
 */
package bpea.auth

import com.bytedance.bpea.basics.Cert

interface EntryHandler {
    fun handle(cert: Cert?, authRequest: AuthRequest?): AuthResult?
}
