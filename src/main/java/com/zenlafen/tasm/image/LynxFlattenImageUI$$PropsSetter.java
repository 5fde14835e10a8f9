package com.zenlafen.tasm.image;

import com.zenlafen.tasm.behavior.ui.LynxBaseUI;
import com.zenlafen.tasm.behavior.ui.LynxFlattenUI$$PropsSetter;

import j.n.h.v.x;

/**
 * Applies props to the flattened image UI by passing every setter name straight to the parent
 * setter, adding no properties of its own.
 */
public class LynxFlattenImageUI$$PropsSetter extends LynxFlattenUI$$PropsSetter {
  public LynxFlattenImageUI$$PropsSetter() {
  }

  @Override
  public void OooO00o(LynxBaseUI ui, String setter, x props) {
    super.OooO00o(ui, setter, props);
  }
}
