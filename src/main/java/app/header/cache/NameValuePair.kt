/*
 * Serializable name/value pair with null-aware equality: two pairs match when their names are
 * equal or both null, and their values likewise. hashCode is 31 * nameHash + valueHash, with null
 * counted as 0. toString prints null as empty text, so a null value shows as "name: ".
 */
package app.header.cache

import java.io.Serializable

class NameValuePair(val name: String?, val value: String?) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The class must match exactly, so an instance of a subclass never equals a plain pair.
        if (other == null || NameValuePair::class.java != other.javaClass) {
            return false
        }
        val pair = other as NameValuePair
        if (name != null) {
            if (name != pair.name) {
                return false
            }
        } else if (pair.name != null) {
            return false
        }
        if (value != null) {
            if (value != pair.value) {
                return false
            }
        } else if (pair.value != null) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "${name ?: ""}: ${value ?: ""}"
    }
}
