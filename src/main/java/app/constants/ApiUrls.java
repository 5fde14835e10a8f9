package app.constants;

/**
 * 物理名称: API URL 常量
 * 逻辑职责: 聚合 SCHEME 与 HOST，输出完整基础地址。
 */
public class ApiUrls {
    public static String SCHEME = "https://";
    public static String HOST = "api.example";
    /**
     * This concatenates with no separator, so SCHEME must carry "://". The fields are mutable, so
     * later calls reflect reassignments.
     */
    public static String getBaseUrl() {
        return SCHEME + HOST;
    }
}
