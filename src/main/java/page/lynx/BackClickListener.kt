/*
 * Click handler that turns any click into a back press on the page's activity.
 */
package page.lynx

import android.view.View

class BackClickListener(val page: LynxPageView) : View.OnClickListener {

    override fun onClick(view: View?) {
        page.activity.onBackPressed()
    }
}
