/*
 * Base for a filter that shows its own pages and waits for their result. doFilter stores the route
 * and chain, registers for lifecycle callbacks and calls openRoute; each FinishableActivity
 * created after that is tracked weakly and given listen. A true result unregisters and proceeds
 * the chain; a false one drops the newest tracked activity and, once none remain, unregisters and
 * steps the chain back. finished then makes listen ignore results until doFilter or resumeFilter2
 * resets it.
 */
package app.router.route

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.router.ApplicationHolder
import app.router.lifecycle.ActivityLifecycleAdapter
import app.router.log.Logger2
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

abstract class BaseRouteFilter : ActivityLifecycleAdapter(), Application.ActivityLifecycleCallbacks, RouteFilter {

    private val TAG = javaClass.simpleName

    /**
     * Tracked activities, newest last; cancelFilter drops from the end, and finishAll empties it.
     */
    private val aliveActivities = mutableListOf<WeakReference<FinishableActivity>>()

    /**
     * observeActivity uses this to add listen at most once per activity; weak keys let activities
     * be collected.
     */
    private val observedActivities: MutableSet<FinishableActivity> =
        Collections.newSetFromMap(WeakHashMap<FinishableActivity, Boolean>())

    lateinit var mRoute: Route

    lateinit var mFilterChain: FilterChain

    private var finished = false

    protected abstract fun openRoute(route: Route)

    protected open fun observeActivity(activity: FinishableActivity) {
        // An activity that onActivityCreated already attached keeps its one listener.
        if (observedActivities.add(activity)) activity.addResultListener(::listen)
    }

    protected open fun finishActivity(activity: FinishableActivity) {
        activity.finish()
    }

    private val selfRef = lazy { this }

    private val self
        get() = selfRef.value

    final override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is FinishableActivity) return
        Logger2.log(TAG, "onActivityCreated# activity:$activity")
        aliveActivities.add(WeakReference(activity))
        activity.addResultListener(::listen)
        observedActivities.add(activity)
    }

    final override fun finishAll() {
        Logger2.log(TAG, "finishFilter()")
        for (activity in aliveActivities) {
            // Only activities still referenced are finished, each through the overridable
            // finishActivity.
            activity.get()?.run(::finishActivity)
        }
        aliveActivities.clear()
    }

    final override fun doFilter(route: Route, filterChain: FilterChain) {
        this.mRoute = route
        this.mFilterChain = filterChain
        Logger2.log(TAG, "doFilter# registerActivityLifecycleCallbacks:$self")
        // Registered before openRoute, so any FinishableActivity created from then on reaches
        // onActivityCreated.
        ApplicationHolder.application.registerActivityLifecycleCallbacks(self)
        finished = false
        openRoute(route)
    }

    final override fun resumeFilter2() {
        Logger2.log(TAG, "resumeFilter()")
        // For example, with two tracked, one collected and one finishing, none count, so the
        // filter cancels.
        val alive = aliveActivities.mapNotNull { it.get() }.filter { !it.isFinishing() }
        if (alive.isEmpty()) {
            //执行被cancel的flow 队列中的前一个flow
            aliveActivities.clear()
            // The cleared list sends cancelFilter straight to back(), so the chain steps back past
            // this filter too.
            cancelFilter()
        } else {
            finished = false
            Logger2.log(TAG, "resumeFilter# registerActivityLifecycleCallbacks:$self")
            ApplicationHolder.application.registerActivityLifecycleCallbacks(self)
            alive.forEach(::observeActivity)
        }
    }

    protected fun cancelFilter() {
        if (aliveActivities.size > 0) {
            // For example, with three tracked, a false result leaves two and only logs; the third
            // false result empties the list and goes back.
            aliveActivities.remove(aliveActivities.last())
        }
        if (aliveActivities.size == 0) {
            Logger2.log(TAG, "filterCancel# unregisterActivityLifecycleCallbacks:$self")
            ApplicationHolder.application.unregisterActivityLifecycleCallbacks(self)
            //abort
            mFilterChain.back()
            finished = true
        } else {
            Logger2.log(TAG, "filterCancel# abort, alive activity size:${aliveActivities.size}")
            aliveActivities.forEach {
                Logger2.log(TAG, "filterCancel# abort, alive activity:${it.get()}")
            }
        }
    }

    protected fun finishFilter() {
        Logger2.log(TAG, "filterFinish# unregisterActivityLifecycleCallbacks:$self")
        ApplicationHolder.application.unregisterActivityLifecycleCallbacks(self)
        //proceed
        mFilterChain.proceed(mRoute)
        finished = true
    }

    private fun listen(flag: Boolean, data: Any?) {
        Logger2.log(TAG, "listen($flag), isFinish:$finished")
        if (finished) return
        if (flag) {
            finishFilter()
        } else {
            cancelFilter()
        }
    }

}
