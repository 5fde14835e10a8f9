// Stand-in for the generated property setter of the text UI in the Lynx engine (com.zenlafen.tasm
// here; not served by any registry): it applies a template's style properties to a UI. Nothing is
// rendered here, so no property changes what is shown.
package com.zenlafen.tasm.behavior.ui.text;

import com.zenlafen.tasm.behavior.StylesDiffMap;
import com.zenlafen.tasm.behavior.ui.LynxBaseUI;

public class UIText$$PropsSetter {
    /** Applies the property name, with its value in value, to ui. */
    public void setProperty(LynxBaseUI ui, String name, StylesDiffMap value) {
    }
}
