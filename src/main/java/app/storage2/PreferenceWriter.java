/*
 * Writes a string through the object that TraceUtils.findFactory returns for the key. Any
 * Throwable, including a failed lookup, is swallowed, so callers get no failure signal.
 */
package app.storage2;

import app.reflect.TraceUtils;
import app.spi.ValueWriter;

/**
 * 物理名称: 值写入实现
 * 逻辑职责: 根据键定位到对应实例，并转交字符串写入。
 * 运行约束: 任何异常均被静默忽略。
 */
public class PreferenceWriter implements ValueWriter {
    @Override
    public void putValue(String key, String value) {
        try {
            TraceUtils.findFactory(key).instance.write(value);
        } catch (Throwable ignored) {
            // 写入失败时静默忽略
        }
    }
}
