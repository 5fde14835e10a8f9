package com.bytedance.sdk.valbera.core.fetch

import net.jalvovia.client.b
import app.net.annotation.a
import app.net.annotation.a0
import app.net.annotation.d
import app.net.annotation.f_2
import app.net.annotation.g0
import app.net.annotation.g_2
import app.net.annotation.h_2
import app.net.annotation.l_2
import app.net.annotation.t
import j.g.r0.e0.e_2

interface IFetchJSBNetApi {
    @t
    fun fetchPost(
        @g0 url: String, @a useOnlyDefaultInterceptors: Boolean,
        @l_2 headers: MutableList<j.g.r0.b0.b>, @j.g.r0.c0.b body: e_2,
        @d extra: Any?
    ): b<String>

    @g_2
    @t
    fun fetchPost(
        @g0 url: String,
        @a useOnlyDefaultInterceptors: Boolean,
        @l_2 headers: MutableList<j.g.r0.b0.b>, @f_2 data: Map<String, String>,
        @d extra: Any?
    ): b<String>

    @h_2
    fun fetchGet(
        @g0 url: String, @a useOnlyDefaultInterceptors: Boolean,
        @l_2 headers: MutableList<j.g.r0.b0.b>, @a0 data: Map<String, String>,
        @d extra: Any?
    ): b<String>
}
