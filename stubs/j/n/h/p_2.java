// Stand-in for the view client of the Lynx engine (j.n.h here, the engine's shrunk names; not
// served by any registry): the callbacks a Lynx view (com.zenlafen.tasm.LynxView) gives about its
// template's life. Each does nothing unless a client overrides it.
package j.n.h;

import com.zenlafen.tasm.LynxPerfMetric;
import com.zenlafen.tasm.LynxViewClient;

public abstract class p_2 extends LynxViewClient {
    /** The template at url starts loading. */
    public void OooOO0O(String url) {
    }

    /** The page's runtime is ready to take events. */
    public void OooOo0() {
    }

    /** The template is loaded. */
    public void OooO() {
    }

    /** The first screen is shown. */
    public void OooO0o() {
    }

    /** The page's data was updated. */
    public void OooOO0o() {
    }

    /** The view is destroyed. */
    public void OooO0OO() {
    }

    /** Timings of the first load. */
    public void OooO0o0(LynxPerfMetric metric) {
    }

    /** Timings of an update. */
    public void OooOoO0(LynxPerfMetric metric) {
    }

    /** The template could not be loaded; msg says why. */
    public void OooO0oo(String msg) {
    }

    /** An error in the page, as text. */
    public void OooOOOO(String msg) {
    }

    /** An error in the page, with its code. */
    public void OooOOO(h_2 error) {
    }

    /** The url an image is loaded from instead of url; null keeps url. */
    public String OooO0O0(String url) {
        return null;
    }
}
