/*
 * Inflates the main activity layout and wraps it in an ActivityMainBinding made of the root drawer
 * and six required child views. Any lookup that returns null throws a NullPointerException naming
 * the missing resource, so a layout mismatch fails at inflation rather than at first use. The
 * object is itself a function from LayoutInflater to binding, so it can be passed directly as a
 * factory, as MainActivity does for its binding delegate.
 */
package com.bytedance.android.pi.main

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.tabs.HomeTabLayout
import app.core.android.feature.main.databinding.ActivityMainBinding

object ActivityMainInflater : (LayoutInflater) -> ActivityMainBinding {
    override fun invoke(p1: LayoutInflater): ActivityMainBinding {
        // A null parent with attachToRoot false returns the layout's own root view unattached; the
        // activity's binding delegate, not this call, decides where it is shown.
        val view = p1.inflate(R.layout.activity_main, null, false)
        // The root is cast to DrawerLayout, which throws ClassCastException if the layout root is
        // of another type, and is passed twice, as the binding's root and as its drawer field. The
        // remaining arguments are positional, so their order must match the binding constructor:
        // drawer_content, home_page_container, login_fragment_container, root_view,
        // tab_fragment_container, then tab_layout.
        return ActivityMainBinding(
            view as DrawerLayout,
            view,
            view.findViewById<FrameLayout>(R.id.drawer_content)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(
                            R.id.drawer_content
                        )
                    )
                ),
            view.findViewById<FrameLayout>(R.id.home_page_container)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(
                            R.id.home_page_container
                        )
                    )
                ),
            view.findViewById<FrameLayout>(R.id.login_fragment_container)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(
                            R.id.login_fragment_container
                        )
                    )
                ),
            view.findViewById<FrameLayout>(R.id.root_view)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(
                            R.id.root_view
                        )
                    )
                ),
            view.findViewById<FrameLayout>(R.id.tab_fragment_container)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(
                            R.id.tab_fragment_container
                        )
                    )
                ),
            view.findViewById<HomeTabLayout>(R.id.tab_layout)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(
                            R.id.tab_layout
                        )
                    )
                )
        )
    }
}
