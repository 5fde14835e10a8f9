/*
 * Props setter for LynxTextUI that handles no names itself and passes every property, name and
 * diff map straight to the UIText setter.
 */
package com.bytedance.ies.xelement.text.text

import com.zenlafen.tasm.behavior.StylesDiffMap
import com.zenlafen.tasm.behavior.ui.LynxBaseUI
import com.zenlafen.tasm.behavior.ui.text.`UIText$$PropsSetter`

public open class `LynxTextUI$$PropsSetter` : `UIText$$PropsSetter`() {
    
    override fun setProperty(ui: LynxBaseUI?, name: String?, value: StylesDiffMap?) {
        super.setProperty(ui, name, value)
    }

}
