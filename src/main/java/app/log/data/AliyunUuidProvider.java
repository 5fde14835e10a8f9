package app.log.data;

/**
 * Supplies the Aliyun device UUID that device registration sends as "aliyun_uuid";
 * null or empty when the device has none.
 */
public interface AliyunUuidProvider {
    String getUuid();
}
