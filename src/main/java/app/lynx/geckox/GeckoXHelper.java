package app.lynx.geckox;

/**
 * Shared holder of the GeckoX resource-update setup; reading {@link #INSTANCE} initializes it.
 */
public final class GeckoXHelper {
    public static final GeckoXHelper INSTANCE = new GeckoXHelper();

    private GeckoXHelper() {
    }
}
