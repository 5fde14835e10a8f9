/*
 * Interface for a store taking JSON event batches per table, with an enabled flag.
 */
package app.analytics2;

import org.json.JSONArray;

public interface EventSink {

    /**
     * 存储事件
     */
    void putEvent(String tableName, JSONArray eventList);

    /**
     * 是否启用
     */
    boolean isEnable();

}
