/*
 * Callback that gets a token on success, or a status and tip on error.
 */
package com.bytedance.services.account.api.v2

interface ITwiceVerifyCallback {
    fun onVerifySuccess(token: String)

    fun onVerifyError(status: Int, tip: String)
}
