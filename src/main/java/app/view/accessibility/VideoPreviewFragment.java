/*
 * Plays one video attachment full screen, with tap-to-play, a top control bar and close, delete
 * and complete buttons whose click listeners finish the host activity with a result. onViewCreated
 * reads the attachment, the collection and the preview mode from the arguments, wires the buttons
 * by mode and picks a video source. onPrepared then runs a brief muted start that ends at position
 * 0 and clears firstPlay, which gates every startPlayback call. startPlayback and stopPlayback
 * pair the audio-focus request and release with keep-screen-on and the play button. onPause and
 * onResume carry the position across through savedPosition and playOnPrepared.
 */
package app.view.accessibility;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.baseui.MediaChooserImageView;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.video.TextureVideoView;

import app.media.album.MediaContentUris;
import app.media.attachment.AttachmentCollection;
import app.mediachooser.image.JsonDataProvider;
import app.util.CommonUtils;
import app.view.collection.NotchUtils;

import net.ViewUtils;

import org.json.JSONObject;

/**
 * 视频播放页
 *
 */
public class VideoPreviewFragment extends PhoneCallAwareFragment implements TextureVideoView.StartedListener, TextureVideoView.VideoChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


    public TextureVideoView videoView;
    public TextView playButton;
    public ImageView deleteButton;
    public ImageView closeButton;
    public TextView completeButton;
    /**
     * While true, startPlayback returns at once; onPrepared clears it on the first prepare that
     * has a surface.
     */
    public boolean firstPlay = true;
    public MediaChooserImageView coverImage;
    public View topLayout;
    public RelativeLayout rootLayout;
    /**
     * -1 means there is nothing to restore; otherwise it holds the value onPause read from
     * getCurrentPosition while the video was playing.
     */
    public int savedPosition = -1;
    public VideoAttachment attachment;
    public AttachmentCollection attachmentList;
    //标记是否需要在视频onPrepared之后立即播放
    public boolean playOnPrepared = false;
    //标记只播放模式下是否需要在onPrepared之后自动播放
    public boolean pendingPlay;
    public int previewMode = PREVIEW_MODE_ADD;

    public final static int PREVIEW_MODE_ADD = 0;  //选择完视频进来预览
    public final static int PREVIEW_MODE_VIEW = 1;   //可编辑状态
    public final static int PREVIEW_MODE_SELECTED = 2;   //只进行视频播放

    public VideoPreviewFragment() {
        new JSONObject();
    }

    /**
     * Starts only after the first prepare and only when not already playing. It hides the cover,
     * asks for transient audio focus on the music stream, then starts the view and hides the play
     * button and the controls.
     */
    public void startPlayback() {
        if (this.firstPlay) {
            return;
        }
        if (this.videoView != null && !videoView.isPlaying()) {
            ViewUtils.setVisibility(this.coverImage, View.GONE);
            videoView.setKeepScreenOn(true);
            //获取AudioFocus
            AudioFocusHelper helper = audioFocusHelper;
            Context applicationContext = getContext().getApplicationContext();
            // The manager is fetched again here because abandonAudioFocus leaves the helper's
            // field null.
            if (helper.audioManager == null) {
                helper.audioManager = (AudioManager) applicationContext.getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            AudioManager manager = helper.audioManager;
            if (manager != null && helper.focusListener != null) {
                manager.requestAudioFocus(helper.focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            videoView.start();
            ViewUtils.setVisibility(playButton, View.GONE);
            setControlsVisible(false);
        }
    }

    /**
     * Reverses startPlayback: pauses, releases focus, shows the play button and the controls, and
     * copies the current frame into the cover image.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.pausePlayback(false);
            videoView.setKeepScreenOn(false);
            abandonAudioFocus();
            ViewUtils.setVisibility(playButton, View.VISIBLE);
            coverImage.setImageBitmap(videoView.getCurrentBitmap());
            setControlsVisible(true);
        }
    }

    /**
     * The controls here are only the top bar.
     */
    public void setControlsVisible(boolean isVisible) {
        ViewUtils.setVisibility(this.topLayout, (isVisible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (videoView != null) {
            stopPlayback();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        if (anim != null && enter) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setControlsVisible(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setControlsVisible(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_media_video_preview_fragment, container, false);
        this.topLayout = view.findViewById(R.id.top_layout);
        this.closeButton = (ImageView) view.findViewById(R.id.close_img);
        this.completeButton = (TextView) view.findViewById(R.id.complete_btn);
        this.deleteButton = (ImageView) view.findViewById(R.id.delete_image);
        this.videoView = (TextureVideoView) view.findViewById(R.id.video_texture);
        this.playButton = (TextView) view.findViewById(R.id.video_play_btn);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root);
        this.rootLayout.setBackgroundResource(R.color.video_preview_bg);
        coverImage = (MediaChooserImageView) view.findViewById(R.id.video_cover);
        this.closeButton.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_close_svg_white));
        return view;
    }

    /**
     * Releases focus while paused and, if the video was playing, keeps the position so onResume
     * can seek back to it and play on.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Read first, so that the state before the pause below decides whether the position is
        // saved.
        boolean wasPlaying = videoView.isPlaying();
        videoView.pausePlayback(false);
        videoView.setKeepScreenOn(false);
        abandonAudioFocus();
        if (videoView != null && wasPlaying) {
            savedPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Without a surface, the first-play step waits for a later prepare.
        if(firstPlay && videoView.hasSurface()) {
            // Cleared first so that the startPlayback calls further down this method, and later
            // taps, are no longer rejected.
            firstPlay = false;

            videoView.setKeepScreenOn(true);
            videoView.start();

            // 静音播放后立即暂停并回到开头
            if(videoView.mediaPlayer != null) {
                videoView.mediaPlayer.setVolume(0f, 0f);
            }
            // After 100 ms the view is paused and rewound to 0, its volume goes back to full (1,
            // 1), and the cover is hidden.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.pausePlayback(false);
                    videoView.setKeepScreenOn(false);
                    videoView.seekTo(0);

                    if(videoView.mediaPlayer != null) {
                        videoView.mediaPlayer.setVolume(1f, 1f);
                    }

                    ViewUtils.setVisibility(coverImage, View.GONE);
                }
            }, 100);
        }
        // Consumes the request that onResume left when it had no surface to play on.
        if (videoView.hasSurface() && playOnPrepared) {
            startPlayback();
            playOnPrepared = false;
        }
        // Set only in PREVIEW_MODE_SELECTED, and cleared at once so later prepares skip this step.
        if (videoView.hasSurface() && pendingPlay) {
            pendingPlay = false;
            // If the view is already playing but is not both in playback state and at currentState
            // 4, it is stopped. The play button is then hidden again, because stopPlayback shows
            // it.
            if (videoView.isPlaying() && !(videoView.isInPlaybackState() && videoView.currentState == 4)) {
                stopPlayback();
                ViewUtils.setVisibility(playButton, View.GONE);
            }
            // 500 ms later, playback starts only if the view is idle, in playback state and at
            // currentState 4.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!videoView.isPlaying() && videoView.isInPlaybackState() && videoView.currentState == 4) {
                        startPlayback();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeks back to the position saved by onPause and sets playOnPrepared. The flag is cleared
        // at once if a surface already allows playback; otherwise onPrepared starts playback. For
        // example, a pause at 12000 saves 12000, and resume seeks there and resets savedPosition
        // to -1.
        if (videoView != null && savedPosition != -1) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
            playOnPrepared = true;
            if (videoView.hasSurface()) {
                startPlayback();
                playOnPrepared = false;
            }
            ViewUtils.setVisibility(coverImage, View.GONE);
            ViewUtils.setVisibility(playButton, View.GONE);
            setControlsVisible(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Activity parent = getActivity();
            if (parent instanceof JsonDataProvider) {
                ((JsonDataProvider) parent).toJson();
            }
            attachment = args.getParcelable("video_attachment");
            attachmentList = (AttachmentCollection) args.getSerializable("video_attachment_list");
            // A missing key reads as 0, so the mode defaults to PREVIEW_MODE_ADD, which is also
            // the field's initial value.
            previewMode = args.getInt("video_preview_mode");
        }

        completeButton.setOnClickListener(new SubmitClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        closeButton.setOnClickListener(new CancelClickListener(this));

        // VIEW shows delete, ADD shows complete, and SELECTED hides both plus the play button and
        // queues autoplay. Any other value leaves the layout's defaults.
        if (previewMode == PREVIEW_MODE_VIEW) {
            completeButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else if (previewMode == PREVIEW_MODE_ADD) {
            completeButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else if (previewMode == PREVIEW_MODE_SELECTED) {
            pendingPlay = true;
            ViewUtils.setVisibility(playButton, View.GONE);
            completeButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_ic_delete_release_ic_ma));

        // When detectNotch returns 1, the root is padded down by the notch height, converted from
        // dp to pixels.
        if (NotchUtils.detectNotch(getContext()) == 1) {
            rootLayout.setPadding(0, (int) ViewUtils.dpToPx(getContext(),
                    NotchUtils.getNotchHeightDp(getContext())), 0, 0);
        }

        String path;
        path = attachment.getVideoPath();

        // Source order: a positive media id builds a content URI from that id; otherwise an
        // existing non-empty path is played as a file; otherwise the path is parsed as a URI. So
        // an id of 0 with a path that exists on disk goes to setVideoPath.
        if (attachment.getId() > 0) {
            videoView.setVideoURI(ContentUris.withAppendedId(MediaContentUris.VIDEO_CONTENT_URI, attachment.getId()));
        } else if (!TextUtils.isEmpty(path) ? CommonUtils.fileExists(path) : false) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(Uri.parse(path));
        }

        this.videoView.requestFocus();
        // Volume keys then adjust the music stream, the same stream the focus request names.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        videoView.setOnStartedListener(this);
        videoView.setOnVideoChangeListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(touchListener);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Consumes every touch event, but only ACTION_UP acts.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Tapping the video toggles playback
                if (videoView == null || !videoView.isPlaying()) {
                    // When idle, a tap flips the top bar and then tries to play. If playback
                    // starts, startPlayback hides the bar again; before the first prepare, only
                    // the flip takes effect.
                    if ((topLayout.getVisibility() == View.VISIBLE)) {
                        setControlsVisible(false);
                    } else {
                        setControlsVisible(true);
                    }
                    startPlayback();
                } else {
                    // A tap while playing pauses and brings back the controls.
                    stopPlayback();
                }
            }
            return true;
        }
    };
}
