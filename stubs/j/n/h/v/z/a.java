// Stand-in for an obfuscated interface of the Lynx SDK (j.n.h.v.z, not served by any registry): a
// target of touch events in a Lynx view (a UI or an inline text span).
package j.n.h.v.z;

public interface a {
}
