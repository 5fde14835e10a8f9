/*
 * Keeps a URL's path when its host or path prefix is recognized; otherwise, including on parse
 * failure, it returns an empty string.
 */
package app.home.ui

import android.net.Uri

/**
 * 解析图片URL，返回其中的路径部分；无法识别时返回空字符串
 */
fun extractPath(url: String): String {
    return try {
        val uri = Uri.parse(url)
        val path = uri.path
        val host = uri.host ?: ""
        // For example, host x.photo-cdn.example with path /a.png gives "/a.png".
        if (host.contains(".photo-cdn.example")) {
            path ?: ""
        } else if (path != null && path.startsWith("/tos-cn-i-")) {
            return path
        } else ""
    } catch (e: Exception) {
        e.toString()
        ""
    }
}
