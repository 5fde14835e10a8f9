package app.lynx.geckox

/**
 * Process-wide settings of the Lynx engine's start-up.
 */
object LynxInitializer {
    /**
     * How the engine's native libraries are loaded; System.loadLibrary unless the host sets its
     * own loader (e.g. one that can also load libraries it downloaded).
     */
    @JvmField
    var libraryLoader: (String) -> Unit = { name -> System.loadLibrary(name) }
}
