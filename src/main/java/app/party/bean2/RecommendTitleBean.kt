package app.party.bean2

import java.io.Serializable

/**
 * Wrapper around a recommended-titles list.
 */
class RecommendTitleBean<T> : Serializable {
    /**
     * Stays null until assigned; T is not checked at runtime.
     */
    var recommendTitleList: T? = null

    var discribe: String = "RecommendTitleBean"
}
