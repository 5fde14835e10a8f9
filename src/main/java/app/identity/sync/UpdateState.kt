package app.identity.sync

/**
 * 补发状态标志
 *
 * @Volatile 布尔标志，控制同一进程内各信息**仅发送一次**：
 *   - didUpdateSent：deviceId 是否已补传（did-update）
 *   - iidUpdateSent：installId 是否已补传（iid-update）
 *
 * didUpdateSent / iidUpdateSent 由 [DeviceInfoSync] 与 [LoginListener] 共用。
 */
object UpdateState {
    /**
     * Each flag starts false in a new process. The listeners here only ever set it to true.
     */
    @Volatile
    var started = false

    /** deviceId（did）是否已补传 */
    @Volatile
    var didUpdateSent = false

    /** installId（iid）是否已补传 */
    @Volatile
    var iidUpdateSent = false
}
