/*
 * Defines a builder whose only property is a constant zero, so equals treats every instance as
 * equal, hashCode always returns 0, and toString prints that value.
 */
package app.config4

/**
 * 建造者属性
 * @property dontUseMe Int
 */
class CalidgeConfigBuilder {
    val dontUseMe = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is CalidgeConfigBuilder) {
            return false
        } else {
            return dontUseMe == other.dontUseMe
        }
    }

    override fun hashCode(): Int = dontUseMe

    override fun toString(): String =
        "CalidgeConfigBuilder(dontUseMe=$dontUseMe)"
}
