package app.download.progress

import net.jalvovia.client.ApiResponse

/**
 * 返回值的解析器
 */
interface ResponseParser<T> {
    /**
     * 解析返回值T
     */
    @Throws(Exception::class)
    fun parse(response: ApiResponse<String>): T
}
