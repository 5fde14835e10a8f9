/*
 * Callback contract with paired start and stop events, each carrying media info, string headers, a
 * priority and an untyped payload.
 */
package j.t.g.h0.dispatch;

import app.media.info.MediaInfo;

import java.util.Map;

public interface MessageListener {
    void onStart(MediaInfo mediaInfo, Map<String, String> headers, int priority, Object data);
    void onStop(MediaInfo mediaInfo, Map<String, String> headers, int priority, Object data);
}
