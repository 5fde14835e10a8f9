package net.ixtazo;

/**
 * 规则执行记录
 */
public final class HitRecord {
    /**
     * 规则是否命中
     */
    public boolean hit;
    /**
     * 规则的动作优先级
     */
    public int priority = -1;
    /**
     * 规则执行开始时间
     */
    public long startMillis = -1;
    /**
     * 规则执行结束时间
     */
    public long endMillis = -1;
}
