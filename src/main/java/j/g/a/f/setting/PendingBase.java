/*
 * Base giving subclasses a synchronized list of markers for unfinished blocking steps.
 */
package j.g.a.f.setting;

import java.util.Vector;

/**
 * 表明存在前置阻塞操作
 */
public abstract class PendingBase {
    public Vector<Object> pending = new Vector<>();
}
