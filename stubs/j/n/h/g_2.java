// Stand-in for an obfuscated interface of the Lynx SDK (j.n.h, not served by any registry): the
// type of the Lynx module configuration that app.cpu.LynxMiscUtils.lynxModule holds and that
// app.lynx.geckox.DefaultLynxConfig implements. The app calls no members on it.
package j.n.h;

public interface g_2 {
}
