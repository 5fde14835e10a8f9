/*
 * Holds a cleanup interval and a low-space threshold, both starting at -1.
 */
package storage.config2

public class StorageClearConfig {
    public var storageClearTimeMs = -1L //存储清理间隔
    public var storageClearThresholdByte = -1L //存储空间空间不足阀值
}
