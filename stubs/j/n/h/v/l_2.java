// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.v, not served by any registry): the
// context of one Lynx view as the engine's UIs see it (a com.zenlafen.tasm.behavior.LynxContext),
// with the view's root UI, its screen metrics, the host's resource interceptor and the url of the
// template it shows. Members named as the app reads them.
package j.n.h.v;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenlafen.tasm.behavior.LynxContext;
import com.zenlafen.tasm.behavior.ui.LynxBaseUI;

public class l_2 extends LynxContext {
    /** The host's resource interceptor, or null. */
    public f_2 OooO0oo;
    /** The root UI of the view, once created. */
    public LynxBaseUI OooOOOO;
    /** The url of the template the view shows. */
    public String OooOOoo;
    /** The screen metrics the view lays out with. */
    public DisplayMetrics OooOo;

    public l_2(Context base) {
        super(base);
        this.OooOo = base.getResources().getDisplayMetrics();
    }
}
