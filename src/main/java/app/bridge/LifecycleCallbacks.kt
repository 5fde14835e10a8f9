/*
 * Base class whose lifecycle hooks all default to doing nothing, so subclasses override only the
 * ones they need.
 */
package app.bridge

abstract class LifecycleCallbacks {
    open fun onRegistered() {}
    open fun onUnRegistered() {}
    open fun onActive() {}
    open fun onUnActive() {}
    open fun onAny() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}
    open fun onStart() {}
    open fun onStop() {}
}
