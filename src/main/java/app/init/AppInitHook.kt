/*
 * Contract for hooks that receive the Application and its attached Context.
 */
package app.init

import android.app.Application
import android.content.Context

interface AppInitHook {
    fun onInitApplication(application: Application)

    fun onAttachContext(context: Context)
}
