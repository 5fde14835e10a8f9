/*
 * Forwards each throwable unchanged to the wrapped reject function.
 */
package app.template.bullet.promise

class RejectCallback(private val reject: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        this.reject(throwable)
    }
}
