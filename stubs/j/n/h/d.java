// Stand-in for an obfuscated interface of the Lynx SDK (j.n.h, not served by any registry): the
// loader the Lynx engine loads its native libraries through, which app.lynx.geckox.NativeLibraryLoader
// implements.
package j.n.h;

public interface d {
    /** Loads the native library libName (without "lib" prefix and ".so" suffix). */
    void loadLibrary(String libName);
}
