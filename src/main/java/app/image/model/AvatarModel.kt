package app.image.model

import com.bumptech.glide.load.model.GlideUrl

/**
 * An avatar url for Glide. The cache key is the url without its query, so the same picture served
 * with another signature or size parameter is cached and compared as one.
 */
class AvatarModel(val url: String) : GlideUrl(url.ifEmpty { "about:blank" }) {

    override fun getCacheKey(): String {
        return key()
    }

    fun key(): String {
        val end = url.indexOf('?')
        return if (end >= 0) url.substring(0, end) else url
    }
}
