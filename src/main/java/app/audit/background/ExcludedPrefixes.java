/*
 * Lists package-name prefixes to exclude, each tagged with what it covers. Some end in a dot and
 * some, such as "anet.channel", do not.
 */
package app.audit.background;

/**
 * 需要排除的包名前缀
 */
public class ExcludedPrefixes {
    public static final String[] excludedPrefixes = {
            "com.loc.",                 // 定位
            "anet.channel",             // 网络
            "com.taobao",               // 阿里
            "com.miaozhen.mzmonitor",   // 秒针
            "cn.jiguang.wakesdk",       // 极光
            "com.umeng.",               // 友盟
            "com.xiaomi.push.",         // 小米
            "com.alibaba.sdk.android.", // 阿里
    };
}
