/*
 * Empty singleton whose initializer only runs a non-null check on itself.
 */
package app.holder

import java.util.Objects

object SharedInstance {
    init {
        Objects.requireNonNull(this)
    }
}
