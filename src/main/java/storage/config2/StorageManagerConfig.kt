/*
 * Collects storage-manager settings as mutable fields; @JvmField exposes each one to Java as a
 * plain field without getters or setters.
 */
package storage.config2

public class StorageManagerConfig {
    /**
     * 86,400,000 ms is 24 hours.
     */
    @JvmField
    public var storageClearTimeMs: Long = 86400_000//存储清理间隔 1天
    /**
     * 300 × 1024 × 1024 = 314,572,800 bytes; the product fits in an Int before widening to Long.
     */
    @JvmField
    public var storageClearThresholdByte: Long = 300 * 1024 * 1024//default 300MB 存储空间空间不足阀值
    @JvmField
    public var featureStorageManagerSwitchOn = true

    //不小于3M的目录即记录
    @JvmField
    public var storageSmallDirReportThresholdByte: Long = 3 * 1024 * 1024

    //storage test report 存储目录详细统计上报相关属性
    @JvmField
    public var storageTestReportEnable = false //storage test report switch
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    @JvmField
    public var storageTestReportIntervalMs = 30 * 60 * 1000L//default 30m

    //app数据目录存储空间不足监控
    @JvmField
    public var storageFullMonitorEnable = true
    /**
     * 100 × 1024 = 102,400 bytes.
     */
    @JvmField
    public var storageFullMonitorReportThresholdByte = 100 * 1024L//default 100K

    @JvmField
    public var retryCount: Int = 4

    /**
     * The output is labelled StorageManagerConfigModel and does not include retryCount.
     */
    override fun toString(): String {
        return "StorageManagerConfigModel(" +
                "storageClearTimeMs=$storageClearTimeMs" +
                ", storageClearThresholdByte=$storageClearThresholdByte" +
                ", featureStorageManagerSwitchOn=$featureStorageManagerSwitchOn" +
                ", storageSmallDirReportThresholdByte=$storageSmallDirReportThresholdByte" +
                ", storageTestReportEnable=$storageTestReportEnable" +
                ", storageTestReportIntervalMs=$storageTestReportIntervalMs" +
                ", storageFullMonitorEnable=$storageFullMonitorEnable" +
                ", storageFullMonitorReportThresholdByte=$storageFullMonitorReportThresholdByte" +
                ")"
    }
}
