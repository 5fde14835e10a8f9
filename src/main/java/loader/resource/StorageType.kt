/*
 * Two storage kinds, and ResourceTask labels only ASSET builtin loads as buildin.
 */
package loader.resource

enum class StorageType {
    /** 指定硬盘 */
    DISK,
    /**
     * 指定的内置bundle资源（本地编译的asset）
     */
    ASSET
}
