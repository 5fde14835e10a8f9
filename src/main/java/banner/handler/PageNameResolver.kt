/*
 * Maps the top activity to a page name, which BannerActions passes into the friend-request event.
 * Checks run in order: a null activity gives "other"; a ScrollController at position 0 to 3 gives
 * main, activity_explore, calendar or profile; an exact local class name match gives
 * activity_explore; an open room gives "room"; anything else gives "other".
 */
package banner.handler

import android.app.Activity
import app.core.locator.PluginManager
import app.identity.api.RoomService
import party.api.ScrollController

object PageNameResolver {
    fun getPageName(activity: Activity?): String {
        var pageName = "other"
        if (activity == null) {
            return pageName
        }
        // A ScrollController at any other position falls through to the class-name and room
        // checks.
        if (activity is ScrollController && activity.scrollPosition == 0) {
            pageName = "main"
            return pageName
        }
        if (activity is ScrollController && activity.scrollPosition == 1) {
            pageName = "activity_explore"
            return pageName
        }
        if (activity is ScrollController && activity.scrollPosition == 2) {
            pageName = "calendar"
            return pageName
        }
        if (activity is ScrollController && activity.scrollPosition == 3) {
            pageName = "profile"
            return pageName
        }
        // localClassName is the class name relative to the app package, and the comparison below
        // is an exact match, so subclasses do not match.
        val className = activity.localClassName
        if (className.contentEquals("main.discovery.CategoryActivity")) {
            pageName = "activity_explore"
            return pageName
        }
        val roomInfo = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
        if (roomInfo != null) {
            pageName = "room"
            return pageName
        }
        return pageName
    }


}
