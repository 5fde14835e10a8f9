/*
 * Serializable holder of NameValuePair entries whose equality and hash depend only on the list
 * contents, so holders with equal pairs in the same order compare equal.
 */
package app.header.cache

import java.io.Serializable

data class HeaderList(var list: MutableList<NameValuePair> = mutableListOf()): Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderList) return false

        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        return list.hashCode()
    }

    override fun toString(): String {
        return "SaitamaHeaderList(list=$list)"
    }
}
