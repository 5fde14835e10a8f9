// Stand-in for the maker's TTM video engine (com.ss.ttm.player.TTPlayer over libttmplayer.so, not
// served by any registry): a plain player that decodes nothing. It keeps what it is given (options,
// data source, surface, listeners, strategies) so that reads see the values last written, and
// plays no media: no event ever reaches the host.
package com.ss.ttm.player;

import android.content.Context;
import android.os.RemoteException;
import android.view.Surface;

import java.util.HashMap;

import media.player.core.EventListener;

public class TTPlayer {

    /** Directory the engine keeps its files in; set once by the first session. */
    public static String cacheDir;

    private static final HashMap<Integer, Integer> globalIntOptions = new HashMap<>();

    /** The session object that owns this player and receives its events. */
    public Object host;
    public EventListener eventListener;

    public final Context context;
    public final long createTime;

    private final HashMap<Integer, Object> options = new HashMap<>();
    private Surface surface;
    private String dataSource;
    private IMediaDataSource mediaDataSource;
    private int dataSourceFd = -1;
    private long eventListenerMask;
    private int renderMode;
    private int muted;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private ABRStrategy abrStrategy;
    private AudioProcessor audioProcessor;
    private LoadControl loadControl;
    private MaskInfo maskInfo;
    private MaskInfo barrageMaskInfo;
    private SubInfo subInfo;
    private boolean released;

    public TTPlayer(Context context, long createTime) {
        this.context = context;
        this.createTime = createTime;
    }

    public static synchronized void setGlobalIntOption(int option, int value) {
        globalIntOptions.put(option, value);
    }

    public synchronized int getIntOption(int option, int defaultValue) {
        Object v = options.get(option);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public synchronized long getLongOption(int option, long defaultValue) {
        Object v = options.get(option);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public synchronized float getFloatOption(int option, float defaultValue) {
        Object v = options.get(option);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public synchronized String getStringOption(int option) {
        Object v = options.get(option);
        return v instanceof String ? (String) v : null;
    }

    public synchronized Object getObjectOption(int option) {
        return options.get(option);
    }

    public synchronized int setIntOption(int option, int value) throws RemoteException {
        options.put(option, value);
        return 0;
    }

    public synchronized int setLongOptionInt(int option, long value) {
        options.put(option, value);
        return 0;
    }

    public synchronized int setFloatOption(int option, float value) {
        options.put(option, value);
        return 0;
    }

    public synchronized int setStringOption(int option, String value) {
        options.put(option, value);
        return 0;
    }

    public synchronized void setIntParam(int what, int value) {
        options.put(what, value);
    }

    public synchronized void setDataSource(String url) {
        dataSource = url;
        mediaDataSource = null;
        dataSourceFd = -1;
    }

    public synchronized void setDataSource(IMediaDataSource source) {
        mediaDataSource = source;
        dataSource = null;
        dataSourceFd = -1;
    }

    public synchronized void setDataSourceFd(int fd) {
        dataSourceFd = fd;
        dataSource = null;
        mediaDataSource = null;
    }

    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    public synchronized void setEventListenerMask(long mask) {
        eventListenerMask = mask;
    }

    public synchronized void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public synchronized void setMuted(int muted) {
        this.muted = muted;
    }

    public synchronized void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public synchronized void setABRStrategy(ABRStrategy strategy) {
        abrStrategy = strategy;
    }

    public synchronized void setAudioProcessor(AudioProcessor processor) {
        audioProcessor = processor;
    }

    public synchronized void setLoadControl(LoadControl control) {
        loadControl = control;
    }

    public synchronized void setMaskInfo(MaskInfo info) {
        maskInfo = info;
    }

    public synchronized void setAIBarrageInfo(MaskInfo info) {
        barrageMaskInfo = info;
    }

    public synchronized void setSubInfo(SubInfo info) {
        subInfo = info;
    }

    public void prepareAsync() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
    }

    public synchronized void release() {
        released = true;
        surface = null;
        host = null;
        eventListener = null;
    }
}
