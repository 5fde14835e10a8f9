package app.ui.indicator

import android.content.Context
import g.u.a.p_2

/**
 * Both inherited Int hooks are overridden to return -1.
 */
class IndicatorView(context: Context) : p_2(context) {

    override fun OooOO0o(): Int {
        return -1
    }

    override fun OooOOO0(): Int {
        return -1
    }

}
