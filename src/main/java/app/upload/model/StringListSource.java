package app.upload.model;

import java.util.List;

/**
 * 字符串列表来源
 */
public interface StringListSource {
    /**
     * 获取字符串列表
     */
    List<String> getItems();
}
