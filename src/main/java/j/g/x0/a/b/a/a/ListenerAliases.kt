package j.g.x0.a.b.a.a

import j.g.x0.a.b.a.listener.Marker

/*
 * The obfuscated names some Kotlin callers use for the share listener types.
 */

typealias c = Marker
