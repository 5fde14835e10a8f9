// Stand-in for the full view builder of the Lynx engine (j.n.h here, the engine's shrunk names;
// not served by any registry): a LynxViewBuilder that also holds the template provider the view
// fetches template urls through (OooO00o), the view group (OooO0Oo), the loaders of external
// sources by name and the provider of dynamic templates.
package j.n.h;

import com.zenlafen.tasm.LynxViewBuilder;
import template.loader.TemplateLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public class o_2 extends LynxViewBuilder {
    public TemplateLoader OooO00o;
    public j_2 OooO0Oo;
    public final Map<String, Object> externalSources = new LinkedHashMap<>();
    public lynx.loader.a lynxViewClient;

    /** Same as registerModule. */
    public void OooO00o(String name, Class<?> moduleClass, Object param) {
        registerModule(name, moduleClass, param);
    }

    public Map<String, Object> getExternalSources() {
        return externalSources;
    }
}
