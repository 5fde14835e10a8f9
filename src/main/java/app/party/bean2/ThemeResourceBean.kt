package app.party.bean2

import java.io.Serializable

/** Wrapper around a theme resource list. */
class ThemeResourceBean<T> : Serializable {
    /**
     * Stays null until assigned; T is not checked at runtime.
     */
    var themeReasourceList: T? = null

    var discribe: String = "ThemeReasourceBean"
}
