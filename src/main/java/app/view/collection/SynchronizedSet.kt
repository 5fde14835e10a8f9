package app.view.collection

import j.g.n.g.weak.WeakSet

/**
 * 线程安全的集合实现
 * 继承自 WeakSet，提供线程同步的添加、删除、获取等操作
 * @param E 集合中元素类型
 */
class SynchronizedSet<E>
/**
 * 构造一个新的同步集合
 * 提供线程安全的操作方法
 */
    : WeakSet<E>() {
    /**
     * 线程安全地添加元素到集合中
     * @param o 要添加的元素
     */
    @Synchronized
    override fun add(o: E) {
        super.add(o)
    }

    /**
     * 线程安全地移除集合中的元素
     * @param o 要移除的元素
     */
    @Synchronized
    override fun remove(o: E) {
        if (o == null) {
            map.size
        } else {
            map.remove(o)
        }
    }

    /**
     * 线程安全地清空集合中的所有元素
     */
    @Synchronized
    fun clear() {
        map.clear()
    }

    /**
     * 线程安全地检查集合中是否包含指定元素
     * @param o 要检查的元素
     * @return 如果集合包含指定元素则返回true，否则返回false
     */
    @Synchronized
    override operator fun contains(o: E): Boolean {
        return map.containsKey(o)
    }

    /**
     * Locked like the other members, so emptiness is read under the same lock as concurrent add
     * and remove.
     */
    @Synchronized
    override fun isEmpty(): Boolean {
        return super.isEmpty()
    }

    /**
     * 获取线程安全的集合迭代器
     * @return 集合的迭代器
     */
    @Synchronized
    override fun iterator(): MutableIterator<E> {
        // Only creating the iterator is locked. Walking it afterwards is not, so callers that
        // iterate while other threads modify the set must hold this set's lock themselves.
        return super.iterator()
    }

    /**
     * 获取线程安全的集合大小
     * @return 集合中元素的数量
     */
    @Synchronized
    override fun size(): Int {
        return map.size
    }
}
