// Stand-in for the generated element-method invoker type of the Lynx engine (obfuscated name,
// not served by any registry): it runs a method that a template calls on a UI by name.
package j.n.h.v.e0;

import com.zenlafen.react.bridge.Callback;
import com.zenlafen.react.bridge.ReadableMap;

public interface a<T> {
    /** Runs method on ui with params; answers through callback. */
    void invoke(T ui, String method, ReadableMap params, Callback callback);
}
