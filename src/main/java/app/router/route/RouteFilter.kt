/*
 * Step in a RouteFilterChain: doFilter starts it, resumeFilter2 revives it, finishAll closes its
 * activities.
 */
package app.router.route

interface RouteFilter {

    /**
     * 结束所有被拦截的Activity
     */
    fun finishAll()

    /**
     * 开始对Activity进行拦截
     */
    fun doFilter(route: Route, chain: FilterChain)

    /**
     * 当多层链中的最后一层被取消之后，恢复执行上一个Filter的doFilter操作
     */
    fun resumeFilter2()
}
