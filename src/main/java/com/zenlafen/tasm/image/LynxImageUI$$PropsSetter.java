package com.zenlafen.tasm.image;

import com.zenlafen.tasm.behavior.ui.LynxBaseUI;
import com.zenlafen.tasm.behavior.ui.LynxUI$$PropsSetter;

import j.n.h.v.x;

/**
 * Applies props to the image UI by passing every setter name unchanged to the parent setter, with
 * no extra properties.
 */
public class LynxImageUI$$PropsSetter extends LynxUI$$PropsSetter {
  public LynxImageUI$$PropsSetter() {
  }

  @Override
  public void OooO00o(LynxBaseUI ui, String setter, x props) {
    super.OooO00o(ui, setter, props);
  }
}
