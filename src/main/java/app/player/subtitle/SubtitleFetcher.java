package app.player.subtitle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.player.util.PlayerError;

import j.t.g.network.OkHttpTransport;
import j.t.g.network.RequestTransport;

/**
 * Fetches a video's subtitle info from url through transport (an OkHttpTransport when none is
 * given). The result is delivered to the listener on the looper the fetcher was created on (the
 * main looper when that thread has none): message 0 carries the info text, message 1 the error.
 */
public class SubtitleFetcher {
    public static final int MSG_RESULT = 0;
    public static final int MSG_ERROR = 1;

    /** Receives the fetched subtitle info, or the error. */
    public interface Listener {
        void onSubtitleInfo(String info, PlayerError error);
    }

    public final Context context;
    public final RequestTransport transport;
    public final Handler handler;
    public Listener listener;
    public String url;

    public SubtitleFetcher(Context context, RequestTransport transport) {
        this.context = context;
        this.transport = transport != null ? transport : new OkHttpTransport();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Listener l = listener;
                if (l == null) {
                    return true;
                }
                if (msg.what == MSG_ERROR) {
                    l.onSubtitleInfo(null, (PlayerError) msg.obj);
                } else {
                    l.onSubtitleInfo((String) msg.obj, null);
                }
                return true;
            }
        });
    }
}
