/*
 * Declares one annotated download call that takes a URL string and an optional extra object.
 */
package com.bytedance.sdk.valbera.core.template.provider.net

import net.jalvovia.client.b
import app.net.annotation.d
import app.net.annotation.e0
import app.net.annotation.g0
import app.net.annotation.h_2
import j.g.r0.e0.g_2

interface ICdnDownloaderApi {
    @e0
    @h_2
    fun downloadTemplate(@g0 url: String, @d extra: Any?): b<g_2>
}
