package app.permission3;

/**
 * 用于跟踪授权结果的接口
 */
public interface PermissionResultListener {
    /**
     * 用户对权限的处理结果
     *
     * @param permission 权限标识
     * @param result     当前授权状态
     */
    void onResult(String permission, int result);
}
