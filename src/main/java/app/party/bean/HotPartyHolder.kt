/*
 * Holds a nullable hot party list of any type, labelled by the discribe string.
 */
package app.party.bean

import java.io.Serializable

class HotPartyHolder<T> : Serializable {
    var hotPartyList: T? = null
    var discribe: String = "HotPartyBeans"
}
