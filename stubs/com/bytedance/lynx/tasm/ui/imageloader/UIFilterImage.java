// Stand-in for the filter-image element UI of the Lynx engine (not served by any registry): the
// "filter-image" tag, an image drawn with blur, drop shadow and rounded borders. The engine lays
// it out and fills these fields; this stand-in only holds them (members named as the app reads
// them).
package com.bytedance.lynx.tasm.ui.imageloader;

import com.zenlafen.tasm.behavior.LynxContext;

import app.render.core.ui.drawing.style.BorderRadius;

public class UIFilterImage extends UIImage {
    /** Border widths: left, top, right, bottom. */
    public float Oooo0oo, Oooo0oO, Oooo, OoooO00;
    /** Paddings: left, top, right, bottom. */
    public float Oooo000, Oooo00o, Oooo00O, Oooo0;
    /** Laid-out width and height in pixels. */
    public int OooOooO, OooOooo;
    /** Blur radius of the image; 0 for none. */
    public int o00000o0;
    /** Blur radius of the drop shadow; 0 for no shadow. */
    public int o00000Oo;
    /** Colour of the drop shadow. */
    public int o00000OO;
    /** Drop shadow offset, x and y. */
    public float o00000O0, o00000O;
    /** The "mode" (scale type) attribute, e.g. "aspectFit". */
    public String oo0o0Oo = "scaleToFill";
    /** Background and border state of the element. */
    public final Background oo000o = new Background();

    public UIFilterImage(LynxContext context) {
        super(context);
    }

    /** Background and border state; only the border radius is kept here. */
    public static class Background {
        public BorderRadius borderRadius = new BorderRadius();

        /** The element's border radius. */
        public BorderRadius OooO0O0() {
            return borderRadius;
        }
    }
}
