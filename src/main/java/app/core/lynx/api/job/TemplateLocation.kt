package app.core.lynx.api.job

import android.net.Uri
import app.template.channel.request.TemplateRequest

/**
 * Locates option.url among the offline prefixes of the request (option.ways, the preload channels
 * such as "alpha.example/feoffline/" or "/feoffline"): the first prefix found in the url's host and
 * path decides, and what follows it is "channel/rest". onLocated then gets the channel (the first
 * segment), the relative path (channel included, e.g. "web/a/b.js") and true. A url under no prefix,
 * or with no file below the channel, gives ("", "", false).
 */
fun loadTemplateOrAlterUrl(onLocated: (String, String, Boolean) -> Unit, option: TemplateRequest) {
    val uri = Uri.parse(option.url)
    val location = (uri.host ?: "") + (uri.path ?: "")
    for (prefix in option.ways.orEmpty()) {
        if (prefix.isEmpty()) continue
        val index = location.indexOf(prefix)
        if (index < 0) continue
        val relativePath = location.substring(index + prefix.length).trimStart('/')
        val channel = relativePath.substringBefore('/', "")
        if (channel.isNotEmpty() && relativePath.length > channel.length + 1) {
            onLocated(channel, relativePath, true)
            return
        }
    }
    onLocated("", "", false)
}
