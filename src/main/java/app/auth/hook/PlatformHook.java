package app.auth.hook;

/**
 * 平台扩展接口
 */
public interface PlatformHook {
}
