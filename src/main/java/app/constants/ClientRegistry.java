package app.constants;

import app.photo.model.PhotoData;

import java.util.HashMap;
import java.util.Map;

/**
 * 物理名称：客户端映射表（ClientRegistry）
 * 逻辑职责：按字符串键保存 PhotoData 实例
 * 运行约束：基于 HashMap，非线程安全
 */
public class ClientRegistry {

    /**
     * This static HashMap is shared process-wide. A put with an existing key replaces the previous
     * PhotoData.
     */
    public static Map<String, PhotoData> clients = new HashMap<>();

}
