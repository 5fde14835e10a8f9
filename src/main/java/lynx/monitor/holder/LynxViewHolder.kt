/*
 * Holds one LynxView assigned later; reading it first throws UninitializedPropertyAccessException.
 */
package lynx.monitor.holder

import com.zenlafen.tasm.LynxView

class LynxViewHolder {
    lateinit var lynxView: LynxView
}
