package app.player.subtitle;

import app.player.util.PlayerError;

import j.t.g.network.RequestTransport;

/** Hands a subtitle request's result to its fetcher's handler (error as message 1, text as 0). */
public class SubtitleCallback implements RequestTransport.Sink {
    public final SubtitleFetcher fetcher;

    public SubtitleCallback(SubtitleFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onResult(String data, PlayerError error) {
        if (error != null) {
            fetcher.handler.obtainMessage(SubtitleFetcher.MSG_ERROR, error).sendToTarget();
        } else {
            fetcher.handler.obtainMessage(SubtitleFetcher.MSG_RESULT, data).sendToTarget();
        }
    }
}
