/*
 * Singleton loader that passes each library name to the function in LynxInitializer.libraryLoader;
 * that field is read on every call, so a function assigned later is picked up.
 */
package app.lynx.geckox;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NativeLibraryLoader implements j.n.h.d {
    public static final NativeLibraryLoader INSTANCE = new NativeLibraryLoader();

    @Override
    public final void loadLibrary(String libName) {
        Function1 loader = LynxInitializer.libraryLoader;
        Intrinsics.checkNotNullExpressionValue(libName, "libName");
        loader.invoke(libName);
    }
}
