/*
 * Plays back the recorded video for review and lets the user upload it, record again or go back.
 * initViews reads the path from the shared ImageEncoder, grabs the first frame as a poster and
 * sets the VideoView listeners. Once prepared, the stored MediaPlayer and its duration drive a
 * seek bar measured in milliseconds. While playing is true, a main-looper handler polls the
 * position each second via handleMsg and feeds the seek bar, whose listener updates the time label
 * and seeks only on user drags. Upload passes the cert fields and video bytes to SaveCertVideoTask
 * with an UploadCallbackImpl for the result.
 */
package j.t.a.k.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.photo.model.AuthConfig;
import app.sybero.ui.SybeRoCallback;
import app.auth.upload.AuthRequester;
import app.auth.upload.BytedCertManager;
import app.auth.upload.ImageEncoder;
import app.auth.upload.SaveCertVideoTask;
import app.fragment.base.LayoutFragment;
import app.util.device.AppUtils;

import com.bytedance.android.pi.R;
import com.bytedance.common.utility.collection.WeakHandler;

import java.util.HashMap;

public class VideoPlayFragment extends LayoutFragment implements WeakHandler.IHandler, View.OnClickListener {

    /**
     * Posts to the main looper and delivers messages to handleMsg through the IHandler interface;
     * it carries the one-second progress polling loop.
     */
    public WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Playback position in milliseconds, refreshed by polling and set to zero on completion and on
     * pause.
     */
    public int currentPosition = 0;
    /**
     * Video length in milliseconds from the prepared player, also used as the seek bar maximum; it
     * stays 0 until preparation finishes.
     */
    public int duration = 0;
    /**
     * Gates the polling loop: handleMsg stops rescheduling once this is false.
     */
    public boolean playing = false;
    /**
     * Message id for the progress poll; removeMessages with this id stops the loop.
     */
    public int PROGRESS_BAR_MESSAGE = 11110;
    public MediaMetadataRetriever frameRetriever;
    /**
     * Stays empty when ImageEncoder has no path, so the frame grab and playback then have no
     * source.
     */
    public String videoPath = "";

    /**
     * First video frame, shown as a poster before playback, after completion and on resume.
     */
    public Bitmap firstFrame;
    public TextView hintText;

    public Button restartButton;
    public Button uploadButton;
    public ImageView backButton;

    public VideoView videoView;
    public SeekBar seekBar;
    public ImageView playButton;

    public ConstraintLayout titleBar;
    public TextView titleText;
    public ViewGroup frameContainer;
    public LinearLayout progressLayout;

    public TextView currentTimeView, totalTimeView;
    public MediaPlayer mediaPlayer;
    public ImageView firstFrameView;

    public ConstraintLayout bottomBar;
    public ImageView bottomIcon1, bottomIcon2, bottomIcon3;
    public TextView bottomHint1, bottomHint2,bottomHint3;

    /**
     * Formats milliseconds as mm:ss after rounding to whole seconds; zero or negative input gives
     * 00:00. For example, 65400 ms rounds to 65 s, which is 1 minute 5 seconds and gives 01:05,
     * while 59600 ms rounds to 60 s and gives 01:00. Minutes are not capped, so 6000000 ms gives
     * 100:00.
     */
    public static String formatTime(int timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        } else {
            // Math.round rounds halves up, so 1500 ms becomes 2 s and formats as 00:02.
            int totalSeconds = Math.round((float) timeMs / 1000.0F);
            int minutes = totalSeconds / 60;
            int seconds;
            if (minutes > 0) {
                seconds = totalSeconds - minutes * 60;
            } else {
                seconds = totalSeconds;
            }

            StringBuilder cacheBuilder = new StringBuilder();
            StringBuilder minString = new StringBuilder();
            if (minutes >= 10) {
                minString.append(minutes).append("");
            } else {
                minString.append("0").append(minutes);
            }

            cacheBuilder.append(minString.toString()).
                    append(":");

            StringBuilder secString = new StringBuilder();
            if (seconds >= 10) {
                secString.append(seconds).append("");
            } else {
                secString.append("0").append(seconds);
            }
            return cacheBuilder.append(secString.toString()).toString();
        }
    }

    @Override
    public void initData() {
        BytedCertManager certManager = BytedCertManager.Holder.INSTANCE;
        getResources();
    }

    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        ImageEncoder videoInfo = ImageEncoder.InstanceHolder.instance;

        videoView = root.findViewById(R.id.video_play);
        playButton = root.findViewById(R.id.iv_play);
        backButton = root.findViewById(R.id.return_back);
        firstFrameView = root.findViewById(R.id.video_first_frame);
        currentTimeView = root.findViewById(R.id.tv_current_time);
        totalTimeView = root.findViewById(R.id.tv_total_time);
        seekBar = root.findViewById(R.id.video_seekbar);

        progressLayout = root.findViewById(R.id.ll_video_progress);
        uploadButton = root.findViewById(R.id.bt_upload_video);
        restartButton = root.findViewById(R.id.bt_restart_record);

        frameContainer = root.findViewById(R.id.fl_video_player);
        frameContainer.setOnClickListener(this);

        titleBar = root.findViewById(R.id.title_bar);
        titleText = root.findViewById(R.id.tv_title);
        bottomBar = root.findViewById(R.id.bg_bottom);

        bottomIcon1 = root.findViewById(R.id.bottom_icon_1);
        bottomIcon2 = root.findViewById(R.id.bottom_icon_2);
        bottomIcon3 = root.findViewById(R.id.bottom_icon_3);
        bottomHint1 = root.findViewById(R.id.bottom_hint_1);
        bottomHint2 = root.findViewById(R.id.bottom_hint_2);
        bottomHint3 = root.findViewById(R.id.bottom_hint_3);
        hintText = root.findViewById(R.id.tv_hint);

        // Both bars consume every touch, so taps on them are not passed on to views behind them.
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //获取视频路径
        String path = videoInfo.path;
        if (!TextUtils.isEmpty(path)) {
            videoPath = path;
        }

        // The retriever is used only to grab the frame at time 0 and is released straight away. A
        // failing data source is ignored, and the poster stays hidden when no frame comes back.
        frameRetriever = new MediaMetadataRetriever();
        try {
            frameRetriever.setDataSource(videoPath);
        } catch (Exception e) {
        }
        firstFrame = frameRetriever.getFrameAtTime(0);
        try {
            frameRetriever.release();
        } catch (Exception e) {
        }
        if (firstFrame != null) {
            firstFrameView.setImageBitmap(firstFrame);
            firstFrameView.setVisibility(View.VISIBLE);
        }

        // Preparation follows setVideoPath below. The prepared player is kept for seeking and
        // polling, and its duration becomes the seek bar maximum, so progress values are
        // milliseconds.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Fills the view and crops the excess instead of letterboxing.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                VideoPlayFragment.this.mediaPlayer = mediaPlayer;
                totalTimeView.setText(formatTime(duration));

                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what,
                                          int extra) {
                        switch (what) {
                            // When the first frame renders, the video view takes the poster's
                            // measured height so the picture keeps the poster's box, and then the
                            // poster is hidden. A height of 0, meaning the poster is not yet laid
                            // out, leaves the layout unchanged.
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 视频开始渲染
                                if (firstFrameView != null) {
                                    if (firstFrameView.getHeight() > 0) {
                                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                                        layoutParams.height = firstFrameView.getHeight();
                                        videoView.setLayoutParams(layoutParams);
                                    }
                                }
                                firstFrameView.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
            }
        });

        // At the end of the video, polling stops, the poster returns, the position resets to 0 and
        // the play button shows again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                handler.removeMessages(PROGRESS_BAR_MESSAGE);
                if (firstFrame != null) {
                    firstFrameView.setImageBitmap(firstFrame);
                    firstFrameView.setVisibility(View.VISIBLE);
                }

                playing = false;
                currentPosition = 0;
                // Setting progress from code fires onProgressChanged with fromUser false, which
                // resets the time label without seeking.
                seekBar.setProgress(0);
                playButton.setVisibility(View.VISIBLE);

            }
        });

        videoView.setVideoPath(videoPath);
        // One onClick handles these four views plus the player area, branching on the view id.
        playButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every progress change, whether from polling or dragging, but
                // only user drags move the player. Before preparation mediaPlayer is null, so
                // drags only move the bar.
                currentTimeView.setText(formatTime(progress));
                if (fromUser) {
                    if (mediaPlayer != null) {
                        // From API 26, SEEK_CLOSEST lands on the exact frame; the older
                        // single-argument seekTo may stop at a nearby sync frame.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            mediaPlayer.seekTo(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void bindViews(View root) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.byted_fragment_video_play;
    }

    @Override
    public void handleMsg(Message msg) {
        // Polls once per second while playing is true. Before preparation the loop only
        // reschedules. Once prepared, it hides the poster and copies the position to the seek bar
        // while the player runs and is short of the end.
        if (msg.what == PROGRESS_BAR_MESSAGE) {
            if (!playing) {
                return;
            }
            if (mediaPlayer == null) {
                handler.sendEmptyMessageDelayed(PROGRESS_BAR_MESSAGE, 1000);
                return;
            }
            currentPosition = mediaPlayer.getCurrentPosition();
            if (mediaPlayer != null && mediaPlayer.isPlaying() && currentPosition < duration) {
                firstFrameView.setVisibility(View.GONE);
                try {
                    currentPosition = mediaPlayer.getCurrentPosition(); //毫秒
                } catch (Exception e) {
                    // A failing position read ends the loop without rescheduling; the loop starts
                    // again with the next play.
                    return;
                }
                seekBar.setProgress(currentPosition);
            }
            // If the player is not running or has reached the duration, the bar is left as it is,
            // but polling continues while playing stays true.
            handler.sendEmptyMessageDelayed(PROGRESS_BAR_MESSAGE, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            // Only this branch makes the progress layout visible.
            playButton.setVisibility(View.GONE);
            if (videoView != null) {
                videoView.start();
                playing = true;
                progressLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(PROGRESS_BAR_MESSAGE);
            }
        } else if (v.getId() == R.id.bt_upload_video) {
            // With no cert info loaded, the tap does nothing.
            AuthConfig authConfig = BytedCertManager.Holder.INSTANCE.certInfo;

            if (authConfig != null) {
                // The host Activity must implement SybeRoCallback, or this cast throws
                // ClassCastException.
                if (getActivity() != null) {
                    ((SybeRoCallback) getActivity()).startLive();
                }

                // Form fields come from the cert config. The maps are handed unchanged to the
                // upload task and kept by the callback for retries.
                HashMap postBody = new HashMap<>();
                postBody.put("aid", authConfig.appId);
                postBody.put("scene", authConfig.scene);
                postBody.put("ticket", authConfig.ticket);

                HashMap fileMap = new HashMap<>();
                // File name is the text after the last slash, so /a/b/v.mp4 gives v.mp4. A path
                // with no slash is used whole, because lastIndexOf returns -1 and the substring
                // starts at 0.
                String fileName = videoPath.substring(videoPath.lastIndexOf('/') + 1);

                // The whole file is read into memory once, here; retries reuse these bytes.
                Pair pair = new Pair<>(fileName, AppUtils.readFileBytesOrNull(videoPath));
                fileMap.put("video_data", pair);

                AuthRequester requester = AuthRequester.InstanceHolder.instance;
                UploadCallbackImpl uploadCallback = new UploadCallbackImpl(this, postBody, fileMap);
                new SaveCertVideoTask(requester, postBody, fileMap, uploadCallback).execute();
            }
        } else if (v.getId() == R.id.bt_restart_record || v.getId() == R.id.return_back) {
            // Back and restart both delete the recorded file first, then report to the host with
            // index 1 for back and 2 for restart.
            AppUtils.deleteFile(ImageEncoder.InstanceHolder.instance.path);

            int index = 1;
            if (v.getId() == R.id.bt_restart_record) {
                index = 2;
            }
            if (getActivity() != null) {
                ((SybeRoCallback) getActivity()).trackEvent("fragment_record", index);
            }
        } else if (v.getId() == R.id.fl_video_player) {
            // Tapping the player area toggles playback. Pausing stops the poll and shows the play
            // button; resuming hides the button and restarts the poll.
            if (videoView.isPlaying()) {
                videoView.pause();
                handler.removeMessages(PROGRESS_BAR_MESSAGE);
                playing = false;
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
                videoView.start();
                playing = true;
                handler.sendEmptyMessage(PROGRESS_BAR_MESSAGE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops polling and playback; onResume then rewinds to the start.
        currentPosition = 0;
        handler.removeMessages(PROGRESS_BAR_MESSAGE);
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground rewinds to 0, shows the play button and poster, and sets
        // the bar to zero.
        playButton.setVisibility(View.VISIBLE);
        videoView.seekTo(0);
        seekBar.setProgress(0);
        if (firstFrame != null) {
            firstFrameView.setImageBitmap(firstFrame);
            firstFrameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
