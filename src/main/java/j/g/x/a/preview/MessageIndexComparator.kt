/*
 * Orders IndexedMessage items by descending index, so higher indexes come first; items of any
 * other type fail the cast.
 */
package j.g.x.a.preview

import app.im.model.IndexedMessage
import java.util.Comparator

internal
class MessageIndexComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val s = (b as IndexedMessage).index
        val ss = (a as IndexedMessage).index
        return s.compareTo(ss)
    }
}
