/*
 * Key cursor returned by JsonMap.keys, advanced with hasNextKey and nextKey.
 */
package j.g.w.bridge

interface KeyIterator {

    fun hasNextKey(): Boolean

    fun nextKey(): String?
}
