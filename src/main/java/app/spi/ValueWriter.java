package app.spi;

/**
 * 物理名称: 值写入扩展点
 * 逻辑职责: 仅声明按键写入字符串值的接口，不暴露具体实现类。
 */
public interface ValueWriter {
    /**
     * PreferenceWriter swallows all errors, so nothing signals a failed write.
     */
    void putValue(String key, String value);
}
