// Stand-in for the property reader that the Lynx engine (obfuscated name, not served by any
// registry) hands to a node's property setter with the changed properties.
package j.n.h.v;

public class x {
}
