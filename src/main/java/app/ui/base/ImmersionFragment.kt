package app.ui.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A fragment that styles the system bars (through ImmersionBar, see initImmersionBar) each time it
 * comes on screen: when it resumes while shown, and when it is shown again after being hidden.
 */
abstract class ImmersionFragment : Fragment {

    constructor() : super()

    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    /**
     * Sets the status bar and navigation bar for this fragment.
     */
    abstract fun initImmersionBar()

    /**
     * Subclasses that leave the bars to their host return false.
     */
    open fun immersionBarEnabled(): Boolean = true

    override fun onResume() {
        super.onResume()
        if (!isHidden && immersionBarEnabled()) {
            initImmersionBar()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed && immersionBarEnabled()) {
            initImmersionBar()
        }
    }
}
