/*
 * Base ViewModel that caches one value of type T, loaded by the subclass's fetchData, and exposes
 * it as LiveData. refresh runs the fetch in scope and delivers the outcome on the main thread. A
 * non-null value goes to data, while a null result or an exception fires refreshEvents instead.
 * refreshIfEmpty starts a fetch only when nothing is cached and no fetch is running.
 */
package app.profile.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CacheableRepo<T>(val name: String = "") : ViewModel() {
    private val refreshTrigger = MutableLiveData<Unit>()
    val refreshEvents: LiveData<Unit> = refreshTrigger

    protected val mutableData = MutableLiveData<T>()
    val data: LiveData<T> = mutableData

    open val scope: CoroutineScope
        get() = viewModelScope

    private var loading = false

    /** True from refresh until its result (or failure) has been delivered. */
    val isLoading: Boolean
        get() = loading
    fun refresh() {
        loading = true
        scope.launch {
            val data = try {
                fetchData()
            } catch (e: Exception) {
                PiLog.e("Profile@Pi", "${name}.refresh: ", e)
                null
            }
            // Delivery happens on the main thread because LiveData.setValue requires it.
            withContext(Dispatchers.Main) {
                loading = false
                data?.let {
                    mutableData.value = it
                } ?: let {
                    refreshTrigger.value = Unit
                }
            }
        }
    }

    /**
     * Drops the cached value, e.g. when the repo starts serving another key; observers are not
     * called until the next load delivers.
     */
    fun clearData() {
        // setValue dispatches null to active observers, after which refreshIfEmpty will fetch
        // again.
        mutableData.value = null
    }

    fun refreshIfEmpty() {
        if (loading) return
        if (data.value != null) return

        refresh()
    }

    abstract suspend fun fetchData(): T?
}
