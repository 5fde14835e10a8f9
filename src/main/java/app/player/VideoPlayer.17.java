/*
 * Playback commands are routed by thread: each public call checks isNotOnEngineThread(false), and
 * when that is true it posts a numbered message to eventDispatcher instead of acting. Otherwise it
 * calls the matching internal method directly on the current thread.
 */
package app.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import media.abr.AbrConfig;
import media.abr.AbrController;
import media.abr.PlayerHelper;
import app.common.base.data.model.DataModel;
import app.util.CommonUtils;
import media.player.core.MediaPlayer2;
import app.video.player.fetch.Fetcher;
import app.video.player.fetch.FetcherRegistry;
import app.events2.Listener;
import app.events2.ListenerRegistry;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.video.player.model.PlayerDataSource;
import app.video.player.report.StatsReporter;
import video.sr.strategy.SRController;
import video.sr.strategy.SRStrategyConfig;
import app.video.player.stats.EventLogger;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.video.render.FrameCallback;
import app.video.render.Log2;
import app.video.render.PlayerManager;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.ss.texturerender.VideoSurface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class VideoPlayer {
    public PlayerDataSource dataSource;
    public int reportEnabled;
    public EventLogger eventLogger;

    /**
     * When off the engine thread, filePath travels as the message object of code 14 with both int
     * arguments zero. The early return keeps setDataSourceInternal from also running on the
     * caller's thread.
     */
    public void setDataSource(String filePath) {
        if (this.eventDispatcher.isNotOnEngineThread(false)) {
            this.eventDispatcher.sendMessage(14, 0, 0, filePath);
            return;
        }
        setDataSourceInternal(filePath);
    }

    public void play() {
        StringBuilder sb = new StringBuilder("play:");
        sb.append(this);
        sb.toString();
        // A playState of 5 makes play do nothing. The check comes before the thread test, so in
        // that state no message is queued.
        if (this.playState == 5) {
            return;
        }
        // Off the engine thread, only empty message 1 is posted and playInternal is not called
        // here.
        if (this.eventDispatcher.isNotOnEngineThread(false)) {
            this.eventDispatcher.sendEmptyMessage(1);
        } else {
            playInternal();
        }
    }
}
