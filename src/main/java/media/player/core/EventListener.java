package media.player.core;

import java.util.Map;

/**
 * Receives per-frame metadata from the player engine (decoder timing and media info of one frame).
 */
public interface EventListener {

    void onFrameMeta(int type, long playTime, long decodeTime, Map<Integer, String> mediaInfo);
}
