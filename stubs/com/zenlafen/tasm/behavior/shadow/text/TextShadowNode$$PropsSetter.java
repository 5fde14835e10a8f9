// Stand-in for the generated property setter of the text node in the Lynx engine
// (com.zenlafen.tasm here; not served by any registry): it applies a template's properties to a
// node. Nothing is laid out here, so no property changes anything.
package com.zenlafen.tasm.behavior.shadow.text;

import com.zenlafen.tasm.behavior.shadow.ShadowNode;

import j.n.h.v.x;

public class TextShadowNode$$PropsSetter {
    /** Applies the property name, read from reader, to node. */
    public void OooO0O0(ShadowNode node, String name, x reader) {
    }
}
