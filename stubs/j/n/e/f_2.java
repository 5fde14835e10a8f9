// Stand-in for an obfuscated interface of the Lynx SDK (j.n.e, not served by any registry): the
// image loader the Lynx image UIs load through (app.cpu.LynxMiscUtils.imageLoader holds one).
package j.n.e;

public interface f_2 {
}
