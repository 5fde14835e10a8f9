package common.utils.ext.image.url

/**
 * The image URL without its query and fragment, where a CDN puts the signature and expiry of a
 * signed link, e.g. "https://cdn/a/b.image?x-expires=1&x-signature=x" gives "https://cdn/a/b.image".
 * Two signings of the same image give the same result.
 */
fun String.stripUrlSignature(): String {
    val end = indexOfFirst { it == '?' || it == '#' }
    return if (end < 0) this else substring(0, end)
}
