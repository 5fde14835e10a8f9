/*
 * Shared response with a code and a message; DEFAULT keeps code -1, so its isSuccess is false.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep

/**
 * 统一基类响应实体
 * isSuccess 判断是否接口成功，根据code = 0来判断
 */

@Keep
data class BaseResp(
    var code: Int = -1,
    var message: String = "",
) {
    fun isSuccess() = code == 0

    companion object {
        val DEFAULT = BaseResp()
    }
}
