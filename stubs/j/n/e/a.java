// Stand-in for an obfuscated interface of the Lynx SDK (j.n.e, not served by any registry): the
// image module configuration that app.cpu.LynxMiscUtils.imageModule holds. The app calls no
// members on it.
package j.n.e;

public interface a {
}
