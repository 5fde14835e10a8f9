package app.permission3;

/**
 * Result of one permission, passed to PermissionRequester.dispatchResult.
 */
public enum PermissionStatus {
    // 已授予
    GRANTED,
    // 被拒绝
    DENIED,
    // 不存在这个权限
    NOT_FOUND
}
