/*
 * Callback contract through which each finished memory sample is delivered.
 */
package apm.memory.listener;

import apm.memory.info.MemoryCollectInfo;

public interface MemoryListener {

    /**
     * 内存收集数据的回调
     *
     * @param info 内存收集结果
     */
    void onMemoryCollected(MemoryCollectInfo info);

}
