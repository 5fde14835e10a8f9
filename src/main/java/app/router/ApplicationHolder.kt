/*
 * Holds the Application that filters register lifecycle callbacks on; assign it before routing.
 */
package app.router

import android.app.Application

object ApplicationHolder {

    lateinit var application: Application
}
