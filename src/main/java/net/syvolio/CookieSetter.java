/*
 * Builds a JSON object from the cookie fields and passes it, with the event name "set_cookie" and
 * the host, to the object returned by TTNetInit.getMelveRenDepend(). This runs only while a
 * listener is assigned, and that listener must also be a TTNetInit.c, whose val$OooO00o field is
 * passed along. Any failure, including a failed cast, is swallowed.
 */
package net.syvolio;

import com.bytedance.ttnet.TTNetInit;

import org.json.JSONObject;

/**
 * 通过此类向TTNet注入cookie数据。
 */

public class CookieSetter {

    /** 设置cookie事件 */
    public static CookieSetterListener listener = null;

    /** 开关状态 */
    public static volatile boolean enabled = true;

    /**
     * 通过TTNet发送set_cookie事件
     *
     * @param host 事件参数
     * @param url 写入"url"字段
     * @param value 写入"value"字段
     * @param secure 写入"ext_value"字段(1或0)
     * @param extraObject 写入"extraObject"字段
     */
    public static void setCookie(
            String host, String url, int value, boolean secure,
            JSONObject extraObject)
    {
        // Reading the static field once keeps the null check and the cast on the same object if
        // another thread reassigns listener meanwhile.
        CookieSetterListener eventListener = listener;
        if (eventListener != null) {
            TTNetInit.c callback = (TTNetInit.c) eventListener;
            try {
                JSONObject cookieObject = new JSONObject();
                cookieObject.put("url", url);
                cookieObject.put("value", value);
                // For example, secure true gives 1 and false gives 0.
                cookieObject.put("ext_value", secure ? 1 : 0);
                cookieObject.put("extraObject", extraObject);
                TTNetInit.getMelveRenDepend().OooO0Oo(callback.val$OooO00o, "set_cookie", host, cookieObject);
            } catch (Throwable e) {
                // 异常时忽略
            }
        }
    }

    /**
     * The interface declares no methods, so the cast in setCookie is what ties a listener to
     * TTNetInit.c.
     */
    public interface CookieSetterListener {
    }
}
