package app.player.fetch;

import java.util.Hashtable;

/** The fetchers of all players, by video id; a player removes its own entry when it releases. */
public final class FetcherRegistry {
    public static final Hashtable<String, Fetcher> fetchers = new Hashtable<>();

    private FetcherRegistry() {
    }
}
