/*
 * Plays one video URI on this TextureView's surface through a single MediaPlayer, which is rebuilt
 * whenever a URI is set or the surface becomes available with a URI. openVideo installs the
 * internal listeners on the new player and starts async preparation. The prepared, completion,
 * error and buffering callbacks then update currentState, targetState and the cached sizes before
 * forwarding to the listeners callers set. start, pausePlayback and seekTo act at once only in a
 * playback state; otherwise they record targetState or seekWhenPrepared, which the prepared and
 * surface-size callbacks replay later. Losing the surface releases both the player and the
 * Surface.
 */
package com.bytedance.mediachooser.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.bytedance.common.utility.collection.WeakHandler;

import app.view.accessibility.PlaybackListener;
import app.view.accessibility.VideoPreviewFragment;
import net.ViewUtils;

import java.io.IOException;

/**
 * TextureView that owns one MediaPlayer and keeps two states. currentState is where playback is;
 * targetState is what callers last asked for. Start and seek requests made before the player is
 * prepared are applied later. Values set here are: -1
 * on error, 0 when idle or released, 1 after prepareAsync, 2 once prepared, 3 on start, 4 on pause
 * and 5 on completion.
 */
public class TextureVideoView extends TextureView implements WeakHandler.IHandler {

    /**
     * Used for the music-pause broadcast and for setDataSource; assigned in the constructor.
     */
    public Context context;
    /**
     * Actual player state, in the codes listed above; isInPlaybackState reads it to gate calls
     * into the player.
     */
    public int currentState;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnErrorListener onErrorListener;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    public PlaybackListener playStateListener;
    public StartedListener startedListener;
    public int surfaceHeight;
    public int surfaceWidth;
    /**
     * Last state requested by callers; start sets 3 even before preparation so the prepared
     * callback can begin playback later.
     */
    public int targetState;
    public int videoHeight;
    public Uri videoUri;
    public int videoWidth;
    public VideoChangeListener videoChangeListener;
    public Surface surface;
    public MediaPlayer mediaPlayer;
    /**
     * Milliseconds to seek to once the player accepts seeks; 0 means no pending seek, so a seek to
     * 0 made before preparation is not replayed.
     */
    public int seekWhenPrepared;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    /**
     * Internal listener installed on each new player; it updates state and then forwards to
     * onPreparedListener, which callers set.
     */
    public MediaPlayer.OnPreparedListener preparedListener;

    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    /**
     * Caller's listener, called after bufferPercentage has been stored for each buffering update.
     */
    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    /**
     * Latest buffering percent from the player, reset to 0 by openVideo and reported by
     * getBufferPercentage only while a player exists.
     */
    public int bufferPercentage;
    public SurfaceTextureListener surfaceTextureListener;
    /**
     * Cached duration in ms; -1 means unknown and makes getDuration query the player again.
     */
    public int duration;
    /**
     * Messages posted here are dispatched to handleMsg: what 0 pauses, what 1 repeats a seek.
     */
    public Handler handler;


    public Bitmap getCurrentBitmap() {
        return null;
    }

    public interface StartedListener {

    }

    public interface VideoChangeListener {

    }

    public TextureVideoView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, 0);
        this.handler = new WeakHandler(this);
        this.videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer param1MediaPlayer, int param1Int1, int param1Int2) {
                // Sizes are read from the player rather than from the callback arguments; a 0 in
                // either dimension means no video size yet, so the layout is left alone.
                TextureVideoView.this.videoWidth = param1MediaPlayer.getVideoWidth();
                TextureVideoView.this.videoHeight = param1MediaPlayer.getVideoHeight();
                if (TextureVideoView.this.videoWidth != 0 && TextureVideoView.this.videoHeight != 0)
                    TextureVideoView.this.adjustLayoutSize(TextureVideoView.this.videoWidth, TextureVideoView.this.videoHeight);
            }
        };
        this.preparedListener = new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer param1MediaPlayer) {
                // Marked prepared before the caller's listener runs, so start or seekTo called
                // from that listener already passes isInPlaybackState.
                TextureVideoView.this.currentState = 2;
                if (TextureVideoView.this.onPreparedListener != null)
                    TextureVideoView.this.onPreparedListener.onPrepared(TextureVideoView.this.mediaPlayer);
                TextureVideoView.this.videoWidth = param1MediaPlayer.getVideoWidth();
                TextureVideoView.this.videoHeight = param1MediaPlayer.getVideoHeight();
                // A seek requested before preparation is applied now, and seekTo clears
                // seekWhenPrepared on success; e.g. seekTo(5000) while in state 1 stores 5000,
                // which becomes mediaPlayer.seekTo(5000) here.
                int seekPosition = TextureVideoView.this.seekWhenPrepared;
                if (seekPosition != 0)
                    TextureVideoView.this.seekTo(seekPosition);
                if (TextureVideoView.this.videoWidth != 0 && TextureVideoView.this.videoHeight != 0) {
                    TextureVideoView.this.adjustLayoutSize(TextureVideoView.this.videoWidth, TextureVideoView.this.videoHeight);
                    // Start here without waiting for the surface to match the video's size,
                    // since the layout is scaled to the screen and rarely equals it.
                    if (TextureVideoView.this.targetState == 3) {
                        TextureVideoView.this.start();
                    } else if (!TextureVideoView.this.isPlaying() && seekPosition == 0) {
                        TextureVideoView.this.getCurrentPosition();
                    }
                    return;
                }
                // Sources with a zero video size skip the layout step but still honor a pending
                // start.
                if (TextureVideoView.this.targetState == 3)
                    TextureVideoView.this.start();
            }
        };
        this.completionListener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer param1MediaPlayer) {
                // Both states become 5; isInPlaybackState still holds, so a later start replays
                // without reopening.
                TextureVideoView.this.currentState = 5;
                TextureVideoView.this.targetState = 5;
                if (TextureVideoView.this.onCompletionListener != null)
                    TextureVideoView.this.onCompletionListener.onCompletion(TextureVideoView.this.mediaPlayer);
                if (TextureVideoView.this.playStateListener != null)
                    TextureVideoView.this.playStateListener.onPlayComplete();
            }
        };
        this.errorListener = new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer param1MediaPlayer, int param1Int1, int param1Int2) {
                // Both states become -1, so isInPlaybackState is false and start, seekTo and pause
                // stop touching the player until openVideo runs again.
                TextureVideoView.this.currentState = -1;
                TextureVideoView.this.targetState = -1;
                if (TextureVideoView.this.onErrorListener != null)
                    TextureVideoView.this.onErrorListener.onError(TextureVideoView.this.mediaPlayer, param1Int1, param1Int2);
                // The error is always treated as handled
                return true;
            }
        };
        this.bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer param1MediaPlayer, int param1Int) {
                TextureVideoView.this.bufferPercentage = param1Int;
                if (TextureVideoView.this.onBufferingUpdateListener != null)
                    TextureVideoView.this.onBufferingUpdateListener.onBufferingUpdate(param1MediaPlayer, param1Int);
            }
        };
        this.surfaceTextureListener = new SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture param1SurfaceTexture, int param1Int1, int param1Int2) {
                // A new Surface wraps each available texture and openVideo rebuilds the player on
                // it, so a URI set before the texture existed gets a fresh player here.
                TextureVideoView.this.surface = new Surface(param1SurfaceTexture);
                TextureVideoView.this.openVideo();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                TextureVideoView.this.surfaceWidth = width;
                TextureVideoView.this.surfaceHeight = height;
                boolean bool1 = false;
                // Starts here only when playback was requested and the texture now has exactly the
                // video's pixel size; e.g. a 720x1280 video starts only if the texture is resized
                // to 720x1280.
                boolean bool2 = TextureVideoView.this.targetState == 3;
                if (TextureVideoView.this.videoWidth == width && TextureVideoView.this.videoHeight == height)
                    bool1 = true;
                if (TextureVideoView.this.mediaPlayer != null && bool2 && bool1) {
                    if (TextureVideoView.this.seekWhenPrepared != 0)
                        TextureVideoView.this.seekTo(TextureVideoView.this.seekWhenPrepared);
                    TextureVideoView.this.start();
                }
            }

            public void onSurfaceTextureUpdated(SurfaceTexture param1SurfaceTexture) {
                if (TextureVideoView.this.isPlaying())
                    TextureVideoView.this.getBitmap();
            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture param1SurfaceTexture) {
                // Passing true also clears targetState, so a start request does not survive
                // surface loss; returning true lets the TextureView release the SurfaceTexture.
                TextureVideoView.this.release(true);
                if (TextureVideoView.this.surface != null)
                    TextureVideoView.this.surface.release();
                TextureVideoView.this.surface = null;
                return true;
            }
        };
        this.context = paramContext;
        initVideoView();
        this.context = paramContext;
        initVideoView();
    }

    /**
     * Resets sizes and both states to 0 and registers the surface listener, so openVideo first
     * gets a real surface once the TextureView has a SurfaceTexture; taking focus lets onKeyDown
     * receive media keys.
     */
    public final void initVideoView() {
        this.videoWidth = 0;
        this.videoHeight = 0;
        setSurfaceTextureListener(this.surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        this.currentState = 0;
        this.targetState = 0;
    }

    public final boolean isInPlaybackState() {
        // True only for states 2 to 5 with a live player; idle, preparing and error are excluded
        // because the player does not accept playback calls there.
        return (this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1);
    }

    public boolean isPlaying() {
        return (isInPlaybackState() && this.mediaPlayer.isPlaying());
    }

    public boolean hasSurface() {
        return (this.surface != null);
    }

    /**
     * Sets the layout to the largest box with the video's aspect ratio that fits the screen,
     * keeping one screen dimension and deriving the other.
     */
    public void adjustLayoutSize(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0)
            return;
        int width = ViewUtils.getScreenWidth(getContext());
        int height = ViewUtils.getScreenHeight(getContext());
        double screenHeight = height * 1.0;
        double screenWidth = width;
        // Example on a 1080x1920 screen (ratio 1.78): a 1920x1080 video has ratio 0.5625, so width
        // stays 1080 and height becomes ceil(607.5)=608; a 1000x4000 video has ratio 4.0, so
        // height stays 1920 and width becomes 480.
        double videoRatio = videoHeight * 1.0 / (videoWidth * 1.0);
        // Fit the video inside the screen while keeping its aspect ratio
        if (videoRatio >= screenHeight / (screenWidth * 1.0) && videoRatio > 0.0) {
            width = (int) Math.ceil(screenHeight / videoRatio);
        } else {
            height = (int) Math.ceil(screenWidth * videoRatio);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // When the view has no layout params, the computed size is discarded.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
            if (this.videoChangeListener != null) {
                ((VideoPreviewFragment) this.videoChangeListener).coverImage.getVisibility();
            }
        }
    }

    public void openVideo() {
        if (this.videoUri == null)
            return;
        // Ask other music players to pause
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        this.context.sendBroadcast(intent);
        // Any previous player is released first with targetState kept, so a pending start survives
        // the reopen.
        release(false);
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnPreparedListener(this.preparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
            // duration -1 and bufferPercentage 0 clear the cached values from the previous source.
            this.duration = -1;
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
            this.mediaPlayer.setOnSeekCompleteListener(this.onSeekCompleteListener);
            this.bufferPercentage = 0;
            this.mediaPlayer.setDataSource(this.context, this.videoUri);
            // The surface can still be null here when a URI is set before the texture exists; the
            // surface callback then reopens with a real surface.
            this.mediaPlayer.setSurface(this.surface);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation completes in preparedListener, and until then state 1 keeps start and
            // seekTo in deferred mode.
            this.mediaPlayer.prepareAsync();
            this.currentState = 1;
            return;
        } catch (IOException e) {
            // A failure during setup sets the error state and goes through errorListener with what
            // 1 and extra 0, so callers see one onError path for both setup and async failures.
            this.currentState = -1;
            this.targetState = -1;
            this.errorListener.onError(this.mediaPlayer, 1, 0);
            return;
        } catch (IllegalArgumentException e) {
            this.currentState = -1;
            this.targetState = -1;
            this.errorListener.onError(this.mediaPlayer, 1, 0);
            return;
        } catch (Exception e) {
            this.currentState = -1;
            this.targetState = -1;
            this.errorListener.onError(this.mediaPlayer, 1, 0);
            return;
        }
    }

    /**
     * Starts immediately once prepared; otherwise it only records targetState 3 so
     * preparedListener or the surface-size callback starts later.
     */
    public void start() {
        if (isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = 3;
            if (this.playStateListener != null)
                this.playStateListener.onPlayStateChanged(true);
        }
        this.targetState = 3;
    }

    /**
     * true also resets targetState to 0 so no pending start remains; false keeps the request, as
     * openVideo needs when reopening. Does nothing when no player exists.
     */
    public void release(boolean paramBoolean) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            if (paramBoolean)
                this.targetState = 0;
        }
    }

    public void pausePlayback(boolean paramBoolean) {
        // Pauses only a player that is actually running in state 3; a pause requested earlier just
        // sets targetState 4, which stops preparedListener from auto-starting.
        if (isInPlaybackState() && this.currentState == 3 && this.mediaPlayer.isPlaying()) {
            try {
                this.mediaPlayer.pause();
            } catch (IllegalStateException e) {
                // A player that rejects pause is discarded entirely, and the state below still
                // becomes 4.
                release(true);
            }
            setKeepScreenOn(false);
            this.currentState = 4;
            if (this.playStateListener != null)
                this.playStateListener.onPlayStateChanged(paramBoolean);
        }
        this.targetState = 4;
    }

    /**
     * Seeks at once when possible; otherwise stores the target for preparedListener or the
     * surface-size callback.
     */
    public void seekTo(int paramInt) {
        if (isInPlaybackState()) {
            try {
                this.mediaPlayer.seekTo(paramInt);
                this.seekWhenPrepared = 0;
                return;
            } catch (IllegalStateException e) {
                // A seek the player rejects is kept for replay instead of being lost.
                this.seekWhenPrepared = paramInt;
            }
        } else {
            this.seekWhenPrepared = paramInt;
        }
    }

    public int getBufferPercentage() {
        if (this.mediaPlayer != null)
            return this.bufferPercentage;
        return 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState())
            return this.mediaPlayer.getCurrentPosition();
        return 0;
    }

    public int getDuration() {
        // Fetches the duration once per player and caches it; only positive values count as
        // cached, so 0 or -1 from the player is queried again next call. Outside playback states
        // it resets to -1.
        if (isInPlaybackState()) {
            if (this.duration > 0)
                return this.duration;
            this.duration = this.mediaPlayer.getDuration();
            return this.duration;
        }
        this.duration = -1;
        return this.duration;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public void handleMsg(Message msg) {
        // For message 1, while playing it seeks to arg1 and reposts itself after arg2 ms with the
        // same args; e.g. arg1 2000 and arg2 500 return playback to 2000 ms every half second
        // until playback stops.
        switch (msg.what) {
            case 0:
                pausePlayback(true);
                break;
            case 1:
                if (!isPlaying()) {
                    break;
                }
                seekTo(msg.arg1);
                this.handler.sendMessageDelayed(this.handler.obtainMessage(1, msg.arg1, msg.arg2), msg.arg2);
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys always go to the superclass; other keys are handled
        // here only in a playback state.
        if (isInPlaybackState() && ((keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
                && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL) && (keyCode != KeyEvent.KEYCODE_ENDCALL))) {
            // Headset hook and play/pause toggle playback and are consumed either way.
            if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                if (this.mediaPlayer.isPlaying()) {
                    pausePlayback(false);
                    return true;
                } else {
                    start();
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!this.mediaPlayer.isPlaying()) {
                    start();
                }
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) || (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
                if (this.mediaPlayer.isPlaying()) {
                    pausePlayback(false);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shrinks one measured side so the box keeps the video's aspect ratio; e.g. a 1920x1080 video
     * in 1080x1920 gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607 by integer
     * division.
     */
    public void onMeasure(int paramInt1, int paramInt2) {
        // getDefaultSize uses the video size only for UNSPECIFIED specs and the spec size
        // otherwise.
        paramInt1 = getDefaultSize(this.videoWidth, paramInt1);
        paramInt2 = getDefaultSize(this.videoHeight, paramInt2);
        if (this.videoWidth > 0 && this.videoHeight > 0)
            if (this.videoWidth * paramInt2 > this.videoHeight * paramInt1) {
                paramInt2 = paramInt1 * this.videoHeight / this.videoWidth;
            } else if (this.videoWidth * paramInt2 < this.videoHeight * paramInt1) {
                paramInt1 = paramInt2 * this.videoWidth / this.videoHeight;
            }
        setMeasuredDimension(paramInt1, paramInt2);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener paramOnBufferingUpdateListener) {
        this.onBufferingUpdateListener = paramOnBufferingUpdateListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener paramOnCompletionListener) {
        this.onCompletionListener = paramOnCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener paramOnErrorListener) {
        this.onErrorListener = paramOnErrorListener;
    }

    public void setOnPlayStateListener(PlaybackListener paramPlaybackListener) {
        this.playStateListener = paramPlaybackListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener paramOnSeekCompleteListener) {
        this.onSeekCompleteListener = paramOnSeekCompleteListener;
    }

    public void setOnStartedListener(StartedListener startedListener) {
        this.startedListener = startedListener;
    }

    public void setOnVideoChangeListener(VideoChangeListener videoChangeListener) {
        this.videoChangeListener = videoChangeListener;
    }

    public void setVideoPath(String paramString) {
        setVideoURI(Uri.parse(paramString));
    }

    /**
     * Setting a URI drops any pending seek and opens at once; if no surface exists yet, the player
     * is rebuilt when the texture becomes available.
     */
    public void setVideoURI(Uri paramUri) {
        this.videoUri = paramUri;
        this.seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Touch and trackball events are not consumed, so they pass on to parent views.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return false;
    }
}
