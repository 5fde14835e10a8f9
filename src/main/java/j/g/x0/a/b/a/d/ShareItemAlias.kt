package j.g.x0.a.b.a.d

/**
 * The obfuscated name some Kotlin callers use for [ShareItem].
 */
typealias a = ShareItem
