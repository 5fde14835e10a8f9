/*
 * Two-case outcome: Success carries data, Error an optional throwable.
 */
package app.pi.util

sealed interface Result<T> {
    class Success<T>(val data: T): Result<T> {

        override fun equals(other: Any?): Boolean {
            // Two Success instances are equal only when they are the same object, even if their
            // data are equal.
            return (other as? Success<T>) === this
        }

        override fun hashCode(): Int {
            return data.hashCode()
        }

        override fun toString(): String {
            return "Success(data=$data)"
        }
    }

    data class Error<T>(
        val throwable: Throwable? = null
    ): Result<T> {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error<*>) return false

            // Errors compare by throwable, so two Error() with null throwables are equal.
            if (throwable != other.throwable) return false

            return true
        }

        override fun hashCode(): Int {
            // A null throwable hashes to 0 through Kotlin's nullable hashCode.
            return throwable.hashCode()
        }

        override fun toString(): String {
            return "Error(throwable=$throwable)"
        }
    }
}
