/*
 * Retry click: resets the loading view, then rebuilds and reloads the template.
 */
package page.lynx

import android.view.View

class ReloadClickListener(val page: LynxPageView) : View.OnClickListener {

    override fun onClick(view: View?) {
        page.updateLoadingView()
        page.loadTemplate()
    }
}
