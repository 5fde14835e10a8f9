/*
 * A plain mutable record of one memory sample: GC counts and times, blocking GC figures, PSS
 * values, Java and Dalvik usage, graphics memory, VM size, the background state and whether the
 * peak was reached. It has no logic beyond toString, which lists every field for logging; this
 * code fixes no units.
 */
package apm.memory.info;

public class MemoryCollectInfo {

    /**
     * GC 次数
     */
    public long gcCount;

    /**
     * GC 时间
     */
    public long gcTime;

    /**
     * 阻塞 GC 次数
     */
    public long blockingGcCount;

    /**
     * 阻塞 GC 时间
     */
    public long blockingGcTime;

    /**
     * 是否在后台
     */
    public boolean isBackground;

    /**
     * native 占用内存
     */
    public long nativePss;

    /**
     * 总共占用内存
     */
    public long totalPss;

    /**
     * java 已使用内存
     */
    public long javaUsedMemory;

    /**
     * 已经分配内存大小
     */
    public long dalvikUsedSize;


    /**
     * 绘图所需的内存
     */
    public long graphics;

    public long vmSize;

    /**
     * 是否达到内存占用峰值
     */
    public boolean isMemoryReachTop;

    /**
     * The background flag is printed under the key "background", not "isBackground".
     */
    @Override
    public String toString() {
        return new StringBuilder("MemoryCollectInfo{")
            .append("gcCount=").append(gcCount)
            .append(", gcTime=").append(gcTime)
            .append(", blockingGcCount=").append(blockingGcCount)
            .append(", blockingGcTime=").append(blockingGcTime)
            .append(", background=").append(isBackground)
            .append(", nativePss=").append(nativePss)
            .append(", totalPss=").append(totalPss)
            .append(", javaUsedMemory=").append(javaUsedMemory)
            .append(", dalvikUsedSize=").append(dalvikUsedSize)
            .append(", graphics=").append(graphics)
            .append(", vmSize=").append(vmSize)
            .append(", isMemoryReachTop=").append(isMemoryReachTop)
            .append('}')
            .toString();
    }

}
