/*
 * Wraps a native player session behind a MediaPlayer2-style interface so callers can drive
 * playback, set options and receive events. Most getters and setters take the read lock and check
 * that the session and its player exist. They then forward to the player, or return a default or
 * -1 when there is none. Listener setters store the callback and register event masks with the
 * player; events come back as Handler messages that handleMessage unpacks into handlePlayerEvent,
 * which updates playing and keep-screen-on state before calling the stored listeners. release and
 * the service-gone event clear the session under the write lock, and minEventPosition, refreshed
 * after start, stop and prepareAsync, filters out events whose index is older than the latest of
 * those calls.
 */
package com.ss.ttm.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.net.AVResolver;

import app.util.CommonUtils;
import app.util.device.AppUtils;
import media.player.core.EventListener;
import media.player.core.MediaPlayer2;
import media.player.core.PlaybackRate;
import media.player.core.PlayerBase;
import media.player.core.PlayerClientHost;
import media.player.core.ListenerRegistry;
import media.player.core.PlayerImplBase;
import media.player.core.SurfaceCallbackAdapter;
import media.player.core.TTPlayerSession;
import lib.media.video.PlayerEventCallback;
import app.player.VideoPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * As a Handler.Callback, every message posted to this instance's handler arrives in handleMessage
 * on the handler's looper thread.
 */
@Keep
public class TTPlayerClient extends PlayerBase
        implements Handler.Callback, PlayerClientHost {
    public static final String TAG = TTPlayerClient.class.getSimpleName();

    /**
     * Set only when setDataSource falls back to a URL string; it is also written into the text
     * crash report.
     */
    public String url;
    /**
     * Set by prepareAsync and cleared by pause, reset, release, errors and completion; it is
     * combined with keepScreenOn to decide whether the display stays lit.
     */
    public boolean playing;
    public boolean keepScreenOn;
    /**
     * Passed back as the source argument of every listener callback, so listeners see this
     * wrapper's owner rather than the client itself.
     */
    public MediaPlayer2 mediaPlayer;
    /**
     * The listener fields are stored even when there is no session, and handlePlayerEvent reads
     * them when events arrive; the matching event mask, however, is registered only if a session
     * existed when the setter ran.
     */
    public MediaPlayer2.VideoSizeListener videoSizeListener;
    public MediaPlayer2.CompletionListener completionListener;
    public MediaPlayer2.CompletionListener2 completionListener2;
    public MediaPlayer2.BufferingUpdateListener bufferingUpdateListener;
    public MediaPlayer2.PreparedListener preparedListener;
    public MediaPlayer2.ErrorListener errorListener;
    public MediaPlayer2.ErrorListener2 errorListener2;
    public MediaPlayer2.MediaPlayerPrepareListener mediaPlayerPrepareListener;
    static {
        ListenerRegistry.setStringSetting(15, "2022-03-17 09:27:24");
        ListenerRegistry.setIntSetting(13, 210744590);
        ListenerRegistry.setStringSetting(14, "2.10.74.45");
    }

    public Context context;
    public Surface surface;
    /**
     * Bound to the creating thread's looper when it has one, otherwise to the main looper; release
     * removes its queued messages and sets it to null under stateLock.
     */
    public Handler handler;
    /**
     * Null before create assigns it, after release, and after the service-gone event; it is only
     * cleared while the write lock is held, so a forwarding call holding the read lock sees a
     * stable value.
     */
    public PlayerImplBase session;
    public SurfaceHolder surfaceHolder;
    /**
     * Cleared by setRenderMode and set back the first time bufferingDone runs with a prepare
     * listener present, so that listener path fires at most once per setRenderMode call.
     */
    public boolean bufferingDone = true;
    /**
     * Cleared at every start and stop; option 5002 returns null while it is empty.
     */
    public LinkedList<String> pendingErrors = new LinkedList<>();
    public String pendingError1;
    public String pendingError2;
    /**
     * Volatile because it is read by start and written by release, which can run on different
     * threads; when set, start gives the player the holder's current surface before starting.
     */
    public volatile boolean surfaceDetached = false;
    /**
     * Index of the oldest event still delivered; -1 lets through any event whose index is -1 or
     * higher, and setFileDescriptorOffset raises it after start, stop and prepareAsync.
     */
    public int minEventPosition = -1;
    /**
     * Guards teardown of the handler in release.
     */
    public final Object stateLock = new Object();
    /**
     * Serializes listener dispatch in notifyCompletion and notifyError with updates of
     * minEventPosition, so a comparison never sees a half-written threshold.
     */
    public final ReentrantLock listenerLock = new ReentrantLock();
    public final ReentrantLock bufferLock = new ReentrantLock();
    /**
     * Readers are the forwarding calls; writers are release and the service-gone event, which are
     * the only places that set session to null.
     */
    public final ReentrantReadWriteLock stateRwLock = new ReentrantReadWriteLock();
    public final ReentrantReadWriteLock.ReadLock readLock = stateRwLock.readLock();
    public final ReentrantReadWriteLock.WriteLock writeLock = stateRwLock.writeLock();
    /**
     * Returned for option 5000 and, when nonzero, substituted for the code handed to the error
     * listener; the service-gone event sets a fixed value here, and start and stop reset it to 0.
     */
    public int lastErrorCode = 0;
    /**
     * Read from session option 800 right after prepareAsync; a nonzero value makes the
     * buffer-related event group touch bufferLock.
     */
    public int pendingBuffering = 0;
    /**
     * Appended at the end of the text crash report built for option 5001.
     */
    public StringBuilder crashLog = new StringBuilder(1024);
    /**
     * -1 until a report is built, 1 when a compressed crash file was returned, 0 when the text
     * report was returned; exposed as int option 26.
     */
    public int crashState = -1;
    /**
     * Set through int option 5003; any nonzero value stops updateKeepScreenOn from touching the
     * surface holder.
     */
    public int surfaceMode = 0;
    /**
     * Per-instance option map; when key 100 maps to 1, handlePlayerEvent records its flags here
     * instead of in ListenerRegistry.
     */
    public HashMap<Integer, Integer> options = null;
    /**
     * Stored by setIntOption for option 952 and not forwarded to the player.
     */
    public int extraOption952 = -1;
    /**
     * Set through int option 1007, which is also forwarded; nonzero makes setDisplay ignore a
     * repeat of the same holder and makes stop skip re-setting the surface.
     */
    public int surfaceReuse = 0;
    /**
     * Added to the surface holder in setDisplay and removed again when the holder changes or on
     * release.
     */
    public SurfaceCallbackAdapter surfaceCallback;

    /**
     * Does not create a session; create builds the client first and then asks PlayerImplBase for a
     * session bound to it.
     */
    public TTPlayerClient(Context context, HashMap<Integer, Integer> options) {
        this.options = options;
        surfaceDetached = false;
        surfaceCallback = new SurfaceCallbackAdapter(this);
        this.context = context;
        // A Handler without a looper argument needs the current thread to have one, so threads
        // without a looper fall back to the main looper and events still arrive on a looper
        // thread.
        if (Looper.myLooper() != null) {
            this.handler = new Handler(this);
        } else {
            this.handler = new Handler(Looper.getMainLooper(), this);
        }
    }

    /**
     * Synchronized on the class, so concurrent calls, including the two-argument overload, create
     * sessions one at a time. Returns null when PlayerImplBase.create gives no session, and in
     * that case the half-built client is discarded and mediaPlayer is never assigned.
     */
    @Keep
    public synchronized static TTPlayerClient create(MediaPlayer2 mediaPlayer, Context context, HashMap<Integer, Integer> options) {
        ListenerRegistry.setStringSetting(15, "2022-03-17 09:27:24");
        ListenerRegistry.setIntSetting(13, 210744590);
        ListenerRegistry.setStringSetting(14, "2.10.74.45");
        TTPlayerClient result = new TTPlayerClient(context, options);
        PlayerImplBase session = PlayerImplBase.create(context, result, options);
        if (session == null) {
            return null;
        }

        result.session = session;
        result.mediaPlayer = mediaPlayer;
        return result;
    }

    /**
     * Options 1015 and 1016 are also mirrored into registry slots 31 and 32; the value reaches
     * TTPlayer only once TTPlayerSession reports it is initialized, so before that only the
     * mirrored values are kept.
     */
    @Keep
    public static void setGlobalIntOptionForKey(int option, int value) {
        if (option == 1015) {
            ListenerRegistry.setIntSetting(31, value);
        } else if (option == 1016) {
            ListenerRegistry.setIntSetting(32, value);
        }
        if (TTPlayerSession.initialized) {
            TTPlayer.setGlobalIntOption(option, value);
        }
    }

    /**
     * Reads session int option 3 under the read lock; 0 when no session or player exists.
     */
    @Override
    public int getVideoHeight() {
        int result = 0;
        readLock.lock();
        try {
            if (isSessionReady()) {
                result = session.getIntOption(3, 0);
            }
        } finally {
            readLock.unlock();
        }
        return result;
    }

    /**
     * Reads session int option 2, returning 0 without a session so callers cannot tell an empty
     * session from a zero duration.
     */
    @Override
    public int getDuration() {
        int result = 0;
        readLock.lock();
        try {
            if (isSessionReady()) {
                result = session.getIntOption(2, 0);
            }
        } finally {
            readLock.unlock();
        }
        return result;
    }

    /**
     * Reads session int option 1, with 0 as the result when the session is gone.
     */
    @Override
    public int getCurrentPosition() {
        int result = 0;
        readLock.lock();
        try {
            if (isSessionReady()) {
                result = session.getIntOption(1, 0);
            }
        } finally {
            readLock.unlock();
        }
        return result;
    }

    /**
     * Forwards to the player under the read lock and returns the caller's default when there is no
     * session.
     */
    @Override
    public float getFloatOption(int option, float defaultValue) {
        readLock.lock();
        try {
            return isSessionReady()
                    ? ((TTPlayerSession) session).player.getFloatOption(option, defaultValue)
                    : defaultValue;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Options 5000 and 26 are answered from fields without taking the lock, so they still work
     * after release or after the session was dropped.
     */
    @Override
    public int getIntOption(int option, int defaultValue) {
        if (option == 5000) {
            return lastErrorCode;
        }
        if (option == 26) {
            return crashState;
        }
        readLock.lock();
        try {
            return isSessionReady()
                    ? ((TTPlayerSession) session).player.getIntOption(option, defaultValue)
                    : defaultValue;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Option 5001 builds a crash report and option 5002 an error report, both from local state;
     * every other option is forwarded to the player, with null when no session exists.
     */
    @Override
    public String getStringOption(int option) {
        if (option == 5001) {
            // Registry slot 18 with default 1; a value above 1 enables the crash file lookup and
            // Base64 encoding of the text fallback, while 1 returns the plain text report.
            int port2 = ListenerRegistry.getIntSetting(18, 1);
            StringBuilder buffer = new StringBuilder();
            // Prefers the session's context and falls back to the client's own, which release sets
            // to null, giving the fixed message instead of a report.
            Context ctx = session != null ? ((TTPlayerSession) session).context : this.context;
            if (ctx == null) {
                return "context is null";
            }
            String filePath = null;
            if (port2 > 1) {
                if (ListenerRegistry.getIntSetting(18, 1) == 1) {
                    // The cache path is resolved once from the application files directory, with
                    // the registry helper as fallback, and kept in a static field for later calls.
                    if (ListenerRegistry.cachePath == null) {
                        ListenerRegistry.cachePath = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
                    }
                    if (ListenerRegistry.cachePath == null) {
                        ListenerRegistry.cachePath = ListenerRegistry.getCachePath(ctx);
                    }
                    if (!CommonUtils.fileExists(ListenerRegistry.cachePath != null ? ListenerRegistry.cachePath + File.separatorChar + "ttplayer_crash.log" : null)) {
                        filePath = ListenerRegistry.cachePath + File.separatorChar + "plugins" + File.separatorChar + "com.ss.ttm" + File.separatorChar + "data" + File.separatorChar + "files" + File.separatorChar + "ttplayer_crash.log";
                    }
                    if (filePath != null && CommonUtils.fileExists(filePath)) {
                    } else {
                        filePath = null;
                    }
                } else {
                    // Looks for the crash log directly under the cache path first and then under
                    // the nested plugin data directory; filePath ends as null when neither file
                    // exists.
                    if (ListenerRegistry.cachePath == null) {
                        ListenerRegistry.cachePath = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
                    }
                    if (ListenerRegistry.cachePath == null) {
                        ListenerRegistry.cachePath = ListenerRegistry.getCachePath(ctx);
                    }
                    if (ListenerRegistry.cachePath != null) {
                        filePath = ListenerRegistry.cachePath + File.separatorChar + "ttplayer_crash.log";
                    }
                    if (filePath == null || !CommonUtils.fileExists(filePath)) {
                        filePath = ListenerRegistry.cachePath + File.separatorChar + "plugins" + File.separatorChar + "com.ss.ttm" + File.separatorChar + "data" + File.separatorChar + "files" + File.separatorChar + "ttplayer_crash.log";
                        if (filePath == null || !CommonUtils.fileExists(filePath)) {
                            String basePath = ListenerRegistry.cachePath;
                            filePath = null;
                        }
                    }
                }

                // A found crash file is gzipped and Base64-encoded by AppUtils; on success the
                // file is deleted, so the same crash is returned only once, and crashState becomes
                // 1.
                if (filePath != null) {
                    String data = AppUtils.gzipFileToBase64(ctx, filePath, buffer);
                    if (data != null) {
                        File crashFile = new File(filePath);
                        if (crashFile.exists()) {
                            crashFile.delete();
                        }

                        crashState = 1;
                        ListenerRegistry.getBooleanSetting(5, false);
                        return data;
                    }
                }
                // With no crash file returned, device and system details are appended to the
                // buffer, which then becomes the start of the text report.
                AppUtils.appendSystemInfo(ctx, buffer);
            }

            // Registry slot 19 may hold a second crash file path; it is tried for every port
            // version and handled the same way as the first.
            String crash = ListenerRegistry.getStringSetting(19, null);
            if (crash != null) {
                String data = AppUtils.gzipFileToBase64(this.context, crash, buffer);
                if (data != null) {
                    File crashFile = new File(crash);
                    if (crashFile.exists()) {
                        crashFile.delete();
                    }

                    crashState = 1;
                    ListenerRegistry.getBooleanSetting(5, false);
                    return data;
                }
            }

            // Builds the text report from registry values; each lookup carries a readable default,
            // so missing settings show as text rather than null.
            buffer.append("\ncreate time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm ss:SSS").format(new Date()));
            buffer.append("\nport version:").append(port2);
            buffer.append("\nstart service info:").append(ListenerRegistry.getStringSetting(16, "not find service start info"));
            buffer.append("\nstop service info:").append(ListenerRegistry.getStringSetting(12, "not find service stop info"));
            buffer.append("\ncrash:").append(ListenerRegistry.getBooleanSetting(7, false));
            buffer.append("\nsdk info:").append(ListenerRegistry.getStringSetting(15, "not find sdk info"));
            buffer.append("\ntimeout count:").append(ListenerRegistry.getIntSetting(10, -1));//timeout times
            buffer.append("\nforeground:").append(ListenerRegistry.getIntSetting(21, -1));//is foreground
            buffer.append("\non screen:").append(ListenerRegistry.getIntSetting(22, -1));//is screen on
            buffer.append("\n battery info:").append(ListenerRegistry.getStringSetting(23, "not find"));
            buffer.append("\nurl:").append(url);
            buffer.append("\ncrash:\r\n").append(crashLog);
            // Marks that the text report, not a crash file, was returned.
            crashState = 0;
            if (port2 > 1) {
                ListenerRegistry.getBooleanSetting(5, false);
                String byteString;
                // Base64 flag 0 is the default encoding with line breaks; getBytes uses the
                // platform default charset.
                byteString = Base64.encodeToString(buffer.toString().getBytes(), 0);
                return byteString;
            } else {
                return buffer.toString();
            }
        } else if (option == 5002) {
            // Only pendingErrors decides whether a report is built here; pendingError1 and
            // pendingError2 are included only when that list is not empty.
            return pendingErrors == null || pendingErrors.size() == 0 ? null : buildErrorReport();
        } else {
            readLock.lock();
            try {
                return isSessionReady()
                        ? ((TTPlayerSession) session).player.getStringOption(option)
                        : null;
            } finally {
                readLock.unlock();
            }
        }
    }

    @Override
    public long getLongOption(int option, long defaultValue) {
        readLock.lock();
        try {
            return isSessionReady()
                    ? ((TTPlayerSession) session).player.getLongOption(option, defaultValue)
                    : defaultValue;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 1 while a session with a player exists, otherwise 0.
     */
    @Override
    public int getPlayerType() {
        int result = 0;
        readLock.lock();

        try {
            if (isSessionReady()) {
                result = 1;
            }
        } finally {
            readLock.unlock();
        }

        return result;
    }

    @Override
    public int getVideoWidth() {
        int result = 0;
        readLock.lock();

        try {
            if (isSessionReady()) {
                result = session.getIntOption(4, 0);
            }
        } finally {
            readLock.unlock();
        }

        return result;
    }

    /**
     * Mirrors setBackgroundPlay: true only when session option 12 reads back as 1.
     */
    @Override
    public boolean isBackgroundPlay() {
        boolean result = false;
        readLock.lock();

        try {
            if (isSessionReady()) {
                result = session.getIntOption(12, 0) == 1;
            }
        } finally {
            readLock.unlock();
        }

        return result;
    }

    /**
     * playing is cleared and the screen flag updated even without a session, so the display is
     * released in every case.
     */
    @Override
    public void pause() {
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.pause();
            }
        } finally {
            readLock.unlock();
        }

        playing = false;
        updateKeepScreenOn();
    }

    /**
     * Clears lastErrorCode and pendingErrors so errors from an earlier run are not reported for
     * this one. playing is not set here; prepareAsync sets it.
     */
    @Override
    public void start() {
        readLock.lock();

        try {
            if (isSessionReady()) {
                lastErrorCode = 0;
                pendingErrors.clear();
                if (surfaceDetached) {
                    Surface st = surfaceHolder.getSurface();
                    ((TTPlayerSession) session).player.setSurface(st);
                    surfaceDetached = false;
                }
                ((TTPlayerSession) session).player.start();
                // Refreshes minEventPosition from the player after starting, so events carrying an
                // older index are dropped by the notify methods.
                setFileDescriptorOffset();
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * After stopping, the holder's surface is given back to the player unless surface reuse is on,
     * and all queued handler messages are removed so events from the stopped playback never reach
     * listeners.
     */
    @Override
    public void stop() {
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.stop();
                if (surfaceHolder != null && surfaceReuse == 0) {
                    Surface st = surfaceHolder.getSurface();
                    ((TTPlayerSession) session).player.setSurface(st);
                }
                handler.removeCallbacksAndMessages(null);
                lastErrorCode = 0;
                pendingErrors.clear();
                setFileDescriptorOffset();
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Detaches the session under the write lock so no forwarding call can run against it, then
     * releases the player outside the lock so waiting readers are not held for the release.
     * Afterwards the client cannot be used again: handler and context are null and every
     * forwarding call is a no-op.
     */
    @Override
    public void release() {
        playing = false;
        updateKeepScreenOn();
        updateKeepScreenOn();
        TTPlayerSession wrapper = null;
        writeLock.lock();

        try {
            wrapper = (TTPlayerSession) session;
            session = null;
            minEventPosition = -1;
        } finally {
            writeLock.unlock();
        }

        if (wrapper != null) {
            TTPlayer player = wrapper.player;
            // The wrapper's player reference is cleared before release, so isSessionReady is false
            // for anyone still holding the wrapper.
            wrapper.player = null;
            player.release();
        }

        // Dropping the holder also marks the surface as detached.
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
            surfaceDetached = true;
        }

        synchronized (stateLock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }

        context = null;
    }

    /**
     * Clears bufferingDone so the next buffering-done event can reach the prepare listener once.
     */
    @Override
    public void setRenderMode(int renderMode) {
        readLock.lock();

        try {
            if (isSessionReady()) {
                bufferingDone = false;
                ((TTPlayerSession) session).player.setRenderMode(renderMode);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setCacheFile(String uri, int clear) {
        readLock.lock();
        try {
            isSessionReady();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * A null source is rejected even when no session exists; a valid one is ignored without a
     * session.
     */
    @Override
    public void setDataSource(IMediaDataSource mdr) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (mdr == null) {
            throw new IllegalArgumentException("null mediadatasource pointer.");
        } else {
            readLock.lock();

            try {
                if (isSessionReady()) {
                    ((TTPlayerSession) session).player.setDataSource(mdr);
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * A null uri returns silently. A settings uri is first resolved to the actual default
     * ringtone, and then the content resolver tries to open the target. A known length passes
     * offset and length to the player; an unknown length passes only the descriptor. If opening
     * fails with a security or I/O error, the uri string is used as a URL instead. Headers are
     * sent last in every case.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (uri == null) {
            return;
        } else {
            if ("content".equals(uri.getScheme()) && "settings".equals(uri.getAuthority())) {
                uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.getDefaultType(uri));
                if (uri == null) {
                    throw new FileNotFoundException("Failed to resolve default ringtone");
                }
            }

            AssetFileDescriptor fd = null;
            // fall back to the URL only when the content resolver could not open the uri
            boolean useUrl = false;

            try {
                fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                if (fd != null) {
                    // A declared length below 0 means the resolver reports the length as unknown,
                    // so only the descriptor is passed on.
                    if (fd.getDeclaredLength() < 0) {
                        setFileDescriptor(fd.getFileDescriptor());
                    } else {
                        setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
                    }
                }
            } catch (SecurityException e) {
                useUrl = true;
            } catch (IOException e) {
                useUrl = true;
            } finally {
                // The asset descriptor is closed on every path; setFileDescriptor has already
                // handed the player its own duplicate.
                if (fd != null) {
                    fd.close();
                }
            }

            if (useUrl) {
                String scheme = uri.toString();
                if (scheme.toLowerCase(Locale.US).indexOf("://") <= 0) {
                    url = CommonUtils.concatTwo("file://", scheme);
                } else {
                    url = scheme;
                }

                readLock.lock();

                try {
                    if (isSessionReady()) {
                        ((TTPlayerSession) session).player.setDataSource(url);
                    }
                } finally {
                    readLock.unlock();
                }
            }

            // Headers are joined as "Key: Value\r\n" lines, so {"Referer" → "x", "Range" →
            // "bytes=0-"} becomes "Referer: x\r\nRange: bytes=0-\r\n" and is sent as string option
            // 20.
            if (headers != null && headers.size() != 0) {
                StringBuilder headerBuf = new StringBuilder();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headerBuf.append(entry.getKey());
                    headerBuf.append(": ");
                    headerBuf.append(entry.getValue());
                    headerBuf.append("\r\n");
                }

                readLock.lock();

                try {
                    if (isSessionReady()) {
                        ((TTPlayerSession) session).player.setStringOption(20, headerBuf.toString());
                    }
                } finally {
                    readLock.unlock();
                }
            }
        }
    }

    /**
     * Sets the descriptor first and then passes offset and length as long options 135 and 136; for
     * an asset at offset 4096 with 1000 bytes the player gets 4096 and 1000.
     */
    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalStateException, IllegalArgumentException, IOException {
        setFileDescriptor(fd);
        readLock.lock();
        try {
            if (isSessionReady()) {
                session.setLongOption(135, offset);
                session.setLongOption(136, length);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Sent as int option 12 (1 or 0), which isBackgroundPlay reads back; a RemoteException is
     * printed and swallowed.
     */
    @Override
    public void setBackgroundPlay(boolean bgPlay) {
        readLock.lock();
        try {
            if (isSessionReady()) {
                try {
                    ((TTPlayerSession) session).player.setIntOption(12, bgPlay ? 1 : 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int setFloatOption(int option, float value) {
        readLock.lock();
        try {
            return isSessionReady()
                    ? ((TTPlayerSession) session).player.setFloatOption(option, value)
                    : -1;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * With surface reuse on, repeating the current holder returns early and keeps its callback.
     * Otherwise the callback moves from the old holder to the new one, and the new holder's
     * surface, or null for a null holder, goes to the player. The screen flag is updated either
     * way.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (surfaceReuse != 0 && surfaceHolder == sh && surfaceHolder != null) {
            return;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }

        surfaceHolder = sh;
        Surface st = null;
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(surfaceCallback);
            st = surfaceHolder.getSurface();
        }

        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setSurface(st);
            }
        } finally {
            readLock.unlock();
        }

        updateKeepScreenOn();
    }

    /**
     * Assigned directly to the player's field, so it is lost when the session is replaced and
     * ignored when there is none.
     */
    @Override
    public void setEventListener(EventListener listener) {
        readLock.lock();
        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.eventListener = listener;
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Options 41, 5003 and 952 are kept locally and return 0 even without a session. Option 1007
     * is stored and then also forwarded. The result is -1 when there is no session or the remote
     * call fails.
     */
    @Override
    public int setIntOption(int option, int value) {
        if (option == 41) {
            // A static field, so this value applies to every client in the process, not only this
            // one.
            AVResolver.cacheTtlMillis = value;
            return 0;
        } else if (option == 5003) {
            surfaceMode = value;
            return 0;
        } else if (option == 952) {
            extraOption952 = value;
            return 0;
        } else if (option == 1007) {
            surfaceReuse = value;
        }

        readLock.lock();
        int result = -1;
        try {
            if (isSessionReady()) {
                try {
                    result = ((TTPlayerSession) session).player.setIntOption(option, value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            readLock.unlock();
        }
        return result;
    }

    @Override
    public void setMuted(boolean muted)
    {
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setMuted(muted ? 1 : 0);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Forwarded through setLongOptionInt; -1 without a session.
     */
    @Override
    public int setLongOption(int option, long value) {
        readLock.lock();
        try {
            return isSessionReady()
                    ? ((TTPlayerSession) session).player.setLongOptionInt(option, value)
                    : -1;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * The listener is stored before the lock so it survives a missing session, but mask 3 is
     * registered only if a session exists now; event type 3 then reaches it through
     * handlePlayerEvent.
     */
    @Override
    public void setOnBufferingUpdateListener(MediaPlayer2.BufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setEventListenerMask(3L);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer2.ErrorListener listener) {
        errorListener = listener;
        // Both event types 0 and 45 are handled as the same error case in handlePlayerEvent.
        long[] events = new long[]{0L, 45L};
        readLock.lock();

        try {
            if (isSessionReady()) {
                int i = 0;

                for (int cnt = 2; i < cnt; ++i) {
                    long ev = events[i];
                    ((TTPlayerSession) session).player.setEventListenerMask(ev);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer2.CompletionListener listener) {
        completionListener = listener;
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setEventListenerMask(13L);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setOnCompletionListener2(MediaPlayer2.CompletionListener2 listener) {
        completionListener2 = listener;
        // The loop below registers exactly these 40 types, most of which handlePlayerEvent
        // translates into info codes for this listener.
        long[] events = new long[]{1L, 4L, 5L, 7L, 8L, 9L, 10L, 21L, 22L, 20L, 24L, 25L, 26L, 28L, 27L, 29L,
                32L, 34L, 35L, 36L, 37L, 38L, 39L, 41L, 42L, 50L, 49L, 47L, 51L, 52L, 53L, 54L, 30L, 57L, 58L,
                61L, 62L, 65L, 66L, 67L};
        readLock.lock();

        try {
            if (isSessionReady()) {
                int i = 0;

                for (int cnt = 40; i < cnt; ++i) {
                    long ev = events[i];
                    ((TTPlayerSession) session).player.setEventListenerMask(ev);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Registers event type 2, which handlePlayerEvent sends to onPrepared.
     */
    @Override
    public void setOnPreparedListener(MediaPlayer2.PreparedListener listener) {
        preparedListener = listener;
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setEventListenerMask(2L);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Checks the session once before taking the lock and again inside, so the call is skipped
     * early when there is clearly no session.
     */
    @Override
    public void setIntParam(int what, int value) {
        if (session != null) {
            readLock.lock();
            try {
                if (isSessionReady()) {
                    ((TTPlayerSession) session).player.setIntParam(what, value);
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    @Override
    public void setPlaybackRate(PlaybackRate rate) {
        readLock.lock();

        try {
            isSessionReady();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Event type 23 is handled separately in handlePlayerEvent, where the value is split into two
     * 16-bit halves.
     */
    @Override
    public void setOnErrorListener2(MediaPlayer2.ErrorListener2 listener) {
        errorListener2 = listener;
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setEventListenerMask(23L);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Event type 12 only calls bufferingDone, which uses this listener to pause the owning video
     * once.
     */
    @Override
    public void setMediaPlayerPrepareListener(MediaPlayer2.MediaPlayerPrepareListener mediaPlayerPrepareListener) {
        this.mediaPlayerPrepareListener = mediaPlayerPrepareListener;
        readLock.lock();
        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setEventListenerMask(12L);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Event type 6 carries width and height packed into one int.
     */
    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer2.VideoSizeListener listener) {
        videoSizeListener = listener;
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setEventListenerMask(6L);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Writes the flag and touches the holder only when the value changes.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        if (keepScreenOn != screenOnWhilePlaying) {
            keepScreenOn = screenOnWhilePlaying;
            updateKeepScreenOn();
        }
    }

    @Override
    public int setStringOption(int option, String value) {
        readLock.lock();
        try {
            return isSessionReady()
                    ? ((TTPlayerSession) session).player.setStringOption(option, value)
                    : -1;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        readLock.lock();

        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.setVolume(leftVolume, rightVolume);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * The surface field is updated only when a session exists, so it keeps the last surface the
     * player actually received.
     */
    @Override
    public void setSurface(Surface surface) {
        readLock.lock();
        try {
            if (isSessionReady()) {
                this.surface = surface;
                ((TTPlayerSession) session).player.setSurface(surface);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Starts asynchronous preparation, refreshes minEventPosition and reads option 800 into
     * pendingBuffering; playing becomes true even without a session.
     */
    @Override
    public void prepareAsync() {
        readLock.lock();
        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.prepareAsync();
                setFileDescriptorOffset();
                pendingBuffering = session.getIntOption(800, 0);
            }
        } finally {
            readLock.unlock();
        }
        playing = true;
        updateKeepScreenOn();
    }

    /**
     * playing is cleared regardless of the session, so the screen flag always drops after reset.
     */
    @Override
    public void reset() {
        readLock.lock();
        try {
            if (isSessionReady()) {
                ((TTPlayerSession) session).player.reset();
            }
        } finally {
            readLock.unlock();
        }
        playing = false;
        updateKeepScreenOn();
    }

    /**
     * Both the session and its player must be present; callers check under the read lock so
     * release cannot clear them mid-call.
     */
    public boolean isSessionReady() {
        return session != null && ((TTPlayerSession) session).player != null;
    }

    /**
     * Events older than the last start, stop or prepareAsync are dropped: with minEventPosition 5,
     * index 3 is ignored and index 5 is delivered.
     */
    public final void notifyCompletion(int msgIndex) {
        listenerLock.lock();

        try {
            MediaPlayer2.CompletionListener listener = completionListener;
            if (listener != null && msgIndex >= minEventPosition) {
                ((VideoPlayer.CompletionListener) listener).onCompletion(mediaPlayer);
            }
        } finally {
            if (listenerLock.isLocked()) {
                listenerLock.unlock();
            }
        }
    }

    /**
     * A nonzero lastErrorCode replaces the reported code, and a zero code with no stored error
     * becomes -1048575. For example, after the service-gone event any code is replaced by the
     * stored value. The extra argument is always 0.
     */
    public final void notifyError(int errorCode, int messageIndex) {
        listenerLock.lock();

        try {
            MediaPlayer2.ErrorListener listener = errorListener;
            if (listener != null && messageIndex >= minEventPosition) {
                int realCode = lastErrorCode;
                if (realCode == 0) {
                    if (errorCode == 0) {
                        errorCode = -1048575;
                    }
                } else {
                    errorCode = realCode;
                }

                ((VideoPlayer.ErrorListener) listener).onError(mediaPlayer, errorCode, 0);
            }
        } finally {
            if (listenerLock.isLocked()) {
                listenerLock.unlock();
            }
        }
    }

    /**
     * Native events are packed with the event index in arg2, the event type in what and its value
     * in arg1; a String obj is passed along, and the message is always reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String serviceError = msg.obj instanceof String ? (String) msg.obj : null;
        handlePlayerEvent(msg.arg2, msg.what, msg.arg1, serviceError);
        return true;
    }

    /**
     * Only a non-null holder in surface mode 0 is touched, and the screen stays on only while
     * keepScreenOn and playing are both true.
     */
    public void updateKeepScreenOn() {
        if (surfaceHolder != null && surfaceMode == 0) {
            surfaceHolder.setKeepScreenOn(keepScreenOn && playing);
        }
    }

    /**
     * Reads player option 35 into minEventPosition under listenerLock so the notify methods
     * compare against a complete value. It expects a live session; its callers run it only after
     * checking isSessionReady under the read lock.
     */
    public void setFileDescriptorOffset() {
        try {
            listenerLock.lock();
            minEventPosition = ((TTPlayerSession) session).player.getIntOption(35, -1);
        } finally {
            if (listenerLock.isLocked()) {
                listenerLock.unlock();
            }
        }
    }

    /**
     * arg1 is the event index compared against minEventPosition, and arg is the event value. The
     * first switch handles state-changing events and returns; the pass-through group breaks to the
     * info-code mapping; all other types are dropped.
     */
    public void handlePlayerEvent(int arg1, int type, int arg, String serviceError) {
        switch (type) {
            case 0:
            case 45:
                // playback error
                playing = false;
                updateKeepScreenOn();
                // Value -499989 sets flag 8, in the per-instance options when key 100 is 1 and in
                // the registry otherwise.
                if (arg == -499989) {
                    if (options != null && options.get(100).intValue() == 1) {
                        options.put(8, 1);
                    } else {
                        ListenerRegistry.setIntSetting(8, 1);
                    }
                }
                bufferingDone(arg1);
                notifyError(arg, arg1);
                return;
            // The fixed code in lastErrorCode makes this case run once; a second delivery returns
            // at once. The session reference is only dropped, not released, and the listeners then
            // receive an error followed by a completion.
            case 20000:
                // the player service is gone: drop the session once
                if (lastErrorCode == -2139062143) {
                    return;
                }
                lastErrorCode = -2139062143;
                writeLock.lock();
                try {
                    if (session == null) {
                        return;
                    }
                    session = null;
                } finally {
                    writeLock.unlock();
                }

                // Flag 7 is stored in the per-instance options or in the registry, the same way as
                // flag 8 above.
                if (options != null && options.get(100).intValue() == 1) {
                    options.put(7, 1);
                } else {
                    ListenerRegistry.setIntSetting(7, 1);
                }

                playing = false;
                updateKeepScreenOn();
                bufferingDone(arg1);
                notifyError(arg, arg1);
                notifyCompletion(arg1);
                return;
            // Event type 12 only lets the prepare listener pause the owning video once.
            case 12:
                bufferingDone(arg1);
                return;
            case 13:
                playing = false;
                updateKeepScreenOn();
                bufferingDone(arg1);
                notifyCompletion(arg1);
                return;
            case 2:
                if (preparedListener != null) {
                    ((VideoPlayer.PreparedListener) preparedListener).onPrepared(mediaPlayer);
                }
                return;
            case 3:
                if (bufferingUpdateListener != null) {
                    ((VideoPlayer.BufferProgressListener) bufferingUpdateListener).onBufferingUpdate(mediaPlayer, arg);
                }
                return;
            case 6:
                if (videoSizeListener != null) {
                    ((VideoPlayer.BufferingListener) videoSizeListener).onVideoSizeChanged(mediaPlayer, arg & 0xFFFF, arg >> 16);
                }
                return;
            case 23:
                if (errorListener2 != null) {
                    // Same packing as the size event: ext is the low 16 bits and what the high
                    // bits, posted to the owner's dispatcher as message 418 when it can post to
                    // the main thread.
                    int ext = arg & 0xFFFF;
                    int what = arg >> 16;
                    // The owner is held through a weak reference; if it has been collected the
                    // event is dropped.
                    VideoPlayer player = ((VideoPlayer.ErrorCallback) errorListener2).playerRef.get();
                    if (player == null) {
                        return;
                    }
                    if (player.eventDispatcher.canPostToMainThread()) {
                        player.eventDispatcher.postMessage(418, ext, what, null);
                        return;
                    }
                    PlayerEventCallback eventCallback = player.engineCallback;
                }
                return;
            case 19:
            case 33:
            case 40:
            case 43:
            case 44:
            case 59:
            case 63:
                if (pendingBuffering != 0) {
                    try {
                        bufferLock.lock();
                    } finally {
                        bufferLock.unlock();
                    }
                }
                return;
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 41:
            case 42:
            case 47:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 57:
            case 58:
            case 61:
            case 62:
            case 65:
            case 66:
            case 67:
            case 1000:
                break;
            default:
                return;
        }

        // Pass-through events are dropped when no second completion listener is set.
        MediaPlayer2.CompletionListener2 listener = completionListener2;
        if (listener == null) {
            return;
        }
        // translate the native event into the code handed to the info listener
        int infoCode;
        // Each native type maps to one fixed code and the event value is handed on unchanged as
        // the extra; for example type 4 becomes 701 and type 5 becomes 702.
        switch (type) {
            case 4:
                infoCode = 701;
                break;
            case 5:
                infoCode = 702;
                break;
            case 7:
                infoCode = 3;
                break;
            case 8:
                infoCode = 801;
                break;
            case 9:
                infoCode = 802;
                break;
            case 10:
                infoCode = 901;
                break;
            case 20:
                infoCode = 251658243;
                break;
            case 21:
                infoCode = 251658244;
                break;
            case 22:
                infoCode = 251658245;
                break;
            case 23:
                infoCode = 251658246;
                break;
            case 24:
                infoCode = 251658247;
                break;
            case 25:
                infoCode = 251658248;
                break;
            case 26:
                infoCode = 251658249;
                break;
            case 27:
                infoCode = 251658250;
                break;
            case 28:
                infoCode = 251658251;
                break;
            case 29:
                infoCode = 251658252;
                break;
            case 30:
                infoCode = -268435390;
                break;
            case 32:
                infoCode = 251658253;
                break;
            case 34:
                infoCode = -268435442;
                break;
            case 35:
                infoCode = -268435441;
                break;
            case 36:
                infoCode = -268435440;
                break;
            case 37:
                infoCode = -268435439;
                break;
            case 38:
                infoCode = -268435438;
                break;
            case 39:
                infoCode = -268435437;
                break;
            case 41:
                infoCode = -268435424;
                break;
            case 42:
                infoCode = -268435423;
                break;
            case 47:
                infoCode = -268435408;
                break;
            case 49:
                infoCode = -268435392;
                break;
            case 50:
                infoCode = -268435391;
                break;
            case 51:
                infoCode = -268435407;
                break;
            case 52:
                infoCode = -268435406;
                break;
            case 53:
                infoCode = -268435405;
                break;
            case 54:
                infoCode = -268435404;
                break;
            case 57:
                infoCode = -268435403;
                break;
            case 58:
                infoCode = -268435402;
                break;
            case 61:
                infoCode = -268435401;
                break;
            case 62:
                infoCode = -268435436;
                break;
            case 65:
                infoCode = -268435435;
                break;
            case 66:
                infoCode = -268435434;
                break;
            case 67:
                infoCode = -268435389;
                break;
            case 1000:
                infoCode = 16777217;
                break;
            default:
                infoCode = -1;
                break;
        }
        ((VideoPlayer.PlayerEventHandler) listener).onPlayerEvent(mediaPlayer, infoCode, arg);
    }

    public void setFileDescriptor(FileDescriptor fd) throws IOException {
        // The player gets a duplicate, which is closed when this returns, on success or failure.
        // The caller's descriptor stays open. With no session nothing is set.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd);
        readLock.lock();
        try {
            if (isSessionReady()) {
                int internalFd = pfd.getFd();
                ((TTPlayerSession) session).player.setDataSourceFd(internalFd);
            }
        } finally {
            readLock.unlock();
            if (pfd != null) {
                pfd.close();
            }
        }
    }

    /**
     * Runs only while the flag is cleared and a prepare listener exists. The flag is set before
     * the index check, so a stale event still uses up the single allowed call without pausing.
     */
    public final void bufferingDone(int player)
    {
        if (!bufferingDone) {
            MediaPlayer2.MediaPlayerPrepareListener listener = mediaPlayerPrepareListener;
            if (listener != null) {
                bufferingDone = true;
                if (player >= minEventPosition) {
                    // The owning player comes from a weak reference; a collected owner means
                    // nothing is paused.
                    VideoPlayer mp2 = ((VideoPlayer.InfoListener) listener).ownerRef.get();
                    if (mp2 != null) {
                        mp2.pauseVideo(true);
                    }
                }
            }
        }
    }

    /**
     * Joins cached system info, a fixed header, the queued errors and the two single errors. The
     * single errors are cleared once reported, while the queue stays until the next start or stop.
     * It returns an empty string when nothing is pending and null if any step throws.
     */
    public final String buildErrorReport() {
        try {
            StringBuilder sb = new StringBuilder();
            if (pendingErrors != null && pendingErrors.size() > 0
                    || pendingError1 != null || pendingError2 != null) {
                Context ctx = context;
                // System info is built once and cached in AppUtils.sharedBuilder for all later
                // reports.
                if (AppUtils.sharedBuilder == null) {
                    // The system info is built only on the first report and cached in a static
                    // builder shared by all clients.
                    AppUtils.appendSystemInfo(ctx, AppUtils.sharedBuilder = new StringBuilder());
                }
                sb.append(AppUtils.sharedBuilder);
                sb.append("\r\n");
                sb.append("error").append(":").append("play error");
                Iterator<String> iterator = pendingErrors.iterator();
                while (iterator.hasNext()) {
                    sb.append(iterator.next()).append("\n");
                }
                if (pendingError1 != null) {
                    sb.append(pendingError1).append("\n");
                    pendingError1 = null;
                }

                if (pendingError2 != null) {
                    sb.append(pendingError2).append("\n");
                    pendingError2 = null;
                }

            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Forwarded to the player under the read lock; ignored without a session, like the other
     * setters that follow.
     */
    @Keep
    public void setABRStrategy(ABRStrategy abrStrategy) {
        readLock.lock();
        try {
            if(isSessionReady()) {
                ((TTPlayerSession)session).player.setABRStrategy(abrStrategy);
            }
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Null without a session, so callers cannot tell a missing session from an option with no
     * value.
     */
    @Keep
    public Object getObjectOption(int option) {
        readLock.lock();
        try {
            return isSessionReady()
                    ? ((TTPlayerSession) session).player.getObjectOption(option)
                    : null;
        } finally {
            readLock.unlock();
        }
    }

    @Keep
    public void setAIBarrageInfo(MaskInfo maskInfo) {
        readLock.lock();
        try {
            if(isSessionReady()) {
                ((TTPlayerSession) session).player.setAIBarrageInfo(maskInfo);
            }
        }
        finally {
            readLock.unlock();
        }
    }

    @Keep
    public void setAudioProcessor(AudioProcessor audioProcessor) {
        readLock.lock();
        try {
            if(isSessionReady()) {
                ((TTPlayerSession) session).player.setAudioProcessor(audioProcessor);
            }
        }
        finally {
            readLock.unlock();
        }
    }

    @Keep
    public void setLoadControl(LoadControl loadControl) {
        readLock.lock();
        try {
            if(isSessionReady()) {
                ((TTPlayerSession) session).player.setLoadControl(loadControl);
            }
        }
        finally {
            readLock.unlock();
        }
    }

    @Keep
    public void setMaskInfo(MaskInfo maskInfo) {
        readLock.lock();
        try {
            if(isSessionReady()) {
                ((TTPlayerSession) session).player.setMaskInfo(maskInfo);
                return;
            }
        }
        finally {
            readLock.unlock();
        }
    }

    @Keep
    public void setSubInfo(SubInfo subInfo) {
        readLock.lock();
        try {
            if(isSessionReady()) {
                ((TTPlayerSession) session).player.setSubInfo(subInfo);
            }
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Passing null options sends every flag set by handlePlayerEvent to ListenerRegistry instead
     * of a per-instance map.
     */
    @Keep
    public static synchronized TTPlayerClient create(MediaPlayer2 mediaPlayer, Context context) {
        return create(mediaPlayer, context, null);
    }
}
