/*
 * Keeps an ordered list of callbacks and one removal mark per callback index. A notification calls
 * every unmarked callback, and marked callbacks are dropped only when the outermost notification
 * ends. Indices 0 to 63 are marked in bits, and overflowBits slot k covers indices (k+1)*64 to
 * (k+1)*64+63. notifyCallbacks and clone lock on the registry; the other methods do not lock.
 */
package app.cache2;

import java.util.ArrayList;
import java.util.List;

/**
 * 更优化的线程安全可变数据处理机制
 * 将对识别的数据变化状态用 long 来管理 最多可通过64位来管理64个数据
 * 当超过64个时处理策略 使用 vector 增长
 * 关键在于避免对象创建
 *
 * @param <C> Callback
 * @param <T> target
 */
public class NotifyRegistry<C, T, A> implements Cloneable {

    public final Notifier<C, T, A> notifier;

    public NotifyRegistry(Notifier<C, T, A> notifier) {
        this.notifier = notifier;
    }

    /**
     * A callback's index is also its bit position, so the list must not be reordered or shrunk
     * while any mark is set.
     */
    public List<C> callbacks = new ArrayList<>();
    // 每个位指示要移除的数据
    // 数据移除时机为 notifyDepth==0
    public long bits = 0L;
    /**
     * Null until setBit first marks an index of 64 or more.
     */
    public long[] overflowBits;

    // 通知深度 用于递归通知时
    public int notifyDepth;

    /**
     * Index 130 reads slot 130/64-1 = 1, bit 130%64 = 2; a missing or too short overflowBits
     * counts as unmarked.
     */
    public final boolean isBitSet(int i) {
        if (i < Long.SIZE) {
            return (bits & (1L << i)) != 0;
        } else {
            if (overflowBits == null) {
                return false;
            }
            int num = (i / Long.SIZE - 1);
            if (num >= overflowBits.length) {
                return false;
            }
            long thisbw = overflowBits[num];
            int bitOffset = i % Long.SIZE;
            return (thisbw & (1L << bitOffset)) != 0;
        }
    }

    /**
     * 通知
     *
     * @param target
     * @param arg
     */
    public synchronized void notifyCallbacks(T target, int arg, A body) {
        // The depth counter stops a callback that starts a nested notification from removing
        // entries while an outer pass is still indexing the list.
        notifyDepth++;
        int size = callbacks.size();
        int longcount = (overflowBits == null) ? -1 : overflowBits.length - 1;
        notifyChunk(target, arg, body, longcount);

        // count is the number of 64-wide chunks already covered: one for bits plus one per
        // overflow slot. With no overflowBits, longcount is -1, count is 1 and the tail starts at
        // index 64; with two slots it starts at 192.
        int count = longcount + 2;
        int rootStartingIndex = count * Long.SIZE;

        // No index in the tail can carry a mark, so a zero vector calls every tail callback up to
        // the size read at entry.
        notifyRange(target, arg, body, rootStartingIndex, size, 0L);
        notifyDepth--;
        if (notifyDepth == 0) {
            if (overflowBits != null) {
                // Chunks are removed from the highest down, and removeMarked walks each chunk
                // downward, so a removal never shifts an index still waiting to be removed.
                for (int i = overflowBits.length - 1; i >= 0; i--) {
                    long thisbw = overflowBits[i];
                    if (thisbw != 0L) {
                        removeMarked((i + 1) * Long.SIZE, thisbw);
                        overflowBits[i] = 0L;
                    }
                }
            }
            if (bits != 0L) {
                removeMarked(0, bits);
                bits = 0L;
            }
        }
    }

    /**
     * Bit 0 of vector belongs to beginIndex, bit 1 to the next index, and so on; a set bit skips
     * that callback. The body argument is not passed to callbacks.
     */
    public final void notifyRange(T target, int arg, A body, int beginIndex, int endIndex, long vector) {
        long vmask = 1;
        for (int i = beginIndex; i < endIndex; i++) {
            if ((vector & vmask) == 0L)
                ((NotifyCallback.Callback2) callbacks.get(i)).call((NotifyCallback) target, arg);
            vmask <<= 1;
        }
    }

    public final void removeMarked(int beginIndex, long vector) {
        // Starts at the top bit, which belongs to index beginIndex+63; with beginIndex 64 and bits
        // 3 and 5 set, index 69 goes before 67.
        long vmask = Long.MIN_VALUE;
        for (int i = (beginIndex + Long.SIZE - 1); i >= beginIndex; i--) {
            if ((vector & vmask) != 0L)
                callbacks.remove(i);
            vmask >>>= 1;
        }
    }

    /**
     * The recursive call runs before this chunk's range, so chunks are called in ascending order:
     * bits first, then overflowBits[0], [1] and so on.
     */
    public final void notifyChunk(T target, int arg, A body, int longcount) {
        if (longcount < 0) {
            notifyRange(target, arg, body, 0, Math.min(Long.SIZE, callbacks.size()), bits);
        } else {
            long thisbw = overflowBits[longcount];
            int startingIndex = (longcount + 1) * Long.SIZE;
            int endingIndex = startingIndex + Long.SIZE;
            endingIndex = Math.min(callbacks.size(), endingIndex);
            notifyChunk(target, arg, body, longcount - 1);
            notifyRange(target, arg, body, startingIndex, endingIndex, thisbw);
        }
    }

    public final void setBit(int i) {
        if (i < Long.SIZE) {
            bits |= (1L << i);
        } else {
            // With 130 callbacks, index 129 gives overflowIndex 129/64-1 = 1, and a new array gets
            // 130/64 = 2 slots.
            int overflowIndex = i / Long.SIZE - 1;
            if (overflowBits == null) {
                overflowBits = new long[callbacks.size() / Long.SIZE];
            } else if (overflowBits.length <= overflowIndex) {
                long[] newOverflowBits = new long[callbacks.size() / Long.SIZE];
                System.arraycopy(overflowBits, 0, newOverflowBits, 0, overflowBits.length);
                overflowBits = newOverflowBits;
            }
            int memberIndex = (i % Long.SIZE);
            long value = (1L << memberIndex);
            overflowBits[overflowIndex] |= value;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        synchronized (this) {
            NotifyRegistry c = null;
            try {
                //noinspection unchecked,
                c = (NotifyRegistry) super.clone();
                // The copy starts with no marks and depth 0 and keeps only the unmarked callbacks,
                // in their old order.
                c.bits = 0L;
                c.overflowBits = null;
                c.notifyDepth = 0;
                c.callbacks = new ArrayList<>();
                int size = callbacks.size();
                for (int i = 0; i < size; i++) {
                    if (!isBitSet(i)) {
                        c.callbacks.add(callbacks.get(i));
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return c;
        }
    }

    public abstract static class Notifier<C, T, A> {
    }

}
