/*
 * Function object that does nothing, for places needing a non-null () -> Unit.
 */
package app.profile.settings

internal object NoOpAction : () -> Unit {

    override fun invoke() {
    }
}
