/*
 * Declares one method, uploadPicture, which takes an action string, a boolean, a string map named
 * params and two maps named headers and fileParts, and returns a b of String.
 */
package com.bytedance.android.pi.main.browser.bridge.module.inface;

import net.jalvovia.client.b;
import app.net.annotation.a;
import app.net.annotation.a0;
import app.net.annotation.g0;
import app.net.annotation.q_2;
import app.net.annotation.t;
import app.net.annotation.w;
import j.g.r0.e0.f_2;

import java.util.Map;

public interface IBridgeMediaApi {
  @q_2
  @t
  b<String> uploadPicture(@g0 String action,
                          @a boolean mediaTag,
                          @a0 Map<String, String> params,
                          @w Map<String, String> headers,
                          @w Map<String, f_2> fileParts);
}
