package j.g.x0.a.b.a.c

import j.g.x0.a.b.a.model.ContentType
import j.g.x0.a.b.a.model.Payload
import j.g.x0.a.b.a.model.ShareContent
import j.g.x0.a.b.a.model.ShareStrategy

/*
 * The obfuscated names some Kotlin callers use for the share model classes.
 */

typealias g_2 = ShareContent

typealias h_2 = ContentType

typealias i_2 = Payload

typealias l_2 = ShareStrategy
