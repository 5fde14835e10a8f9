/*
 * An AsyncTask base that holds one object only weakly, so the task does not keep it alive;
 * getWeakObject returns null if none was given or it was collected.
 */
package app.ui.util

import android.os.AsyncTask
import java.lang.ref.WeakReference

abstract class WeakReferenceTask<Params, Progress, Result, WeakObject>(weakObject: WeakObject?) : AsyncTask<Params, Progress, Result>() {

    private var weakObject: WeakReference<WeakObject>? = null

    init {
        if (weakObject != null) {
            this.weakObject = WeakReference(weakObject)
        }
    }

    fun getWeakObject(): WeakObject? {
        return weakObject?.get()
    }

}
