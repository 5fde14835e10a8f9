/*
 * Supplies a service instance on demand, or null if there is none.
 */
package app.provider.locator

interface Provider<SERVICE> {

    fun get(): SERVICE?

}
