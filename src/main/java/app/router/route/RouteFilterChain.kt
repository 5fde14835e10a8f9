/*
 * Runs filters in list order, one per proceed call, stacking each; once they are used up, the
 * adapter opens the route, the callback gets the result or the exception text, and every stacked
 * filter finishes its activities. back resumes the filter beneath the top, or reports an abort if
 * only one is stacked; cancel reports and finishes all.
 */
package app.router.route

import java.util.Stack

class RouteFilterChain(
        private val routeAdapter: RouteAdapter,
        private val filterCreators: List<RouteFilter>,
        private val callback: (Boolean, String?) -> Unit
) : FilterChain {

    private val iterator = filterCreators.listIterator()
    private val filterStack = Stack<RouteFilter>()

    override fun proceed(route: Route) {
        if (iterator.hasNext()) {
            val filter = iterator.next()
            filterStack.push(filter)
            filter.doFilter(route, this)
        } else {
            try {
                val result = routeAdapter.open(route)
                this.callback(result, null)
            } catch (e: Exception) {
                this.callback(false, e.toString())
            }
            while (!filterStack.isEmpty()) {
                val filter = filterStack.pop()
                filter.finishAll()
            }
        }
    }

    override fun back() {
        //回退到上一个Filter，恢复其拦截
        if (filterStack.size > 1) {
            // For example, after A and B: previous() and the pop undo B, A resumes, and A's next
            // proceed gets B again.
            iterator.previous()
            filterStack.pop()
            filterStack.peek().resumeFilter2()
        } else {
            callback.invoke(false, "filter abort")
        }
    }

    override fun cancel() {
        callback.invoke(false, "filter cancel")
        while (!filterStack.isEmpty()) {
            val filter = filterStack.pop()
            filter.finishAll()
        }
    }
}
