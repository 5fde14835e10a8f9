/*
 * What a filter calls to continue, step back, or abandon routing.
 */
package app.router.route

interface FilterChain {

    fun proceed(route: Route)

    fun back()

    fun cancel()
}
