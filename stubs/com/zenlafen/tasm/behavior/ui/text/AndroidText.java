// Stand-in for the Android view that a Lynx text element is drawn into, in the Lynx engine
// (com.zenlafen.tasm here; not served by any registry). There is no renderer here; it is a plain
// view that draws nothing.
package com.zenlafen.tasm.behavior.ui.text;

import android.content.Context;
import android.view.View;

public class AndroidText extends View {
    public AndroidText(Context context) {
        super(context);
    }
}
