/*
 * Holds an AudioManager and a focus-change listener for an owner that requests and abandons focus
 * through these public fields. The constructor fetches the manager once, but owners also set it to
 * null and fetch it again when they next need it. The listener sorts each focus change it handles
 * into a loss branch or a gain branch.
 */
package app.view.accessibility;

import android.content.Context;
import android.media.AudioManager;

import java.util.Objects;

public class AudioFocusHelper {

    /**
     * 音频焦点Listener
     */
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public AudioManager audioManager;


    public AudioFocusHelper(Context context, AudioFocusCallback callback) {
        audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChanged) {
                switch (focusChanged) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Both branches only cast the callback to PhoneCallAwareFragment and check
                        // that it is non-null, so no playback state changes here.
                        if (callback != null) {
                            Objects.requireNonNull((PhoneCallAwareFragment) callback);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        if (callback != null) {
                            Objects.requireNonNull((PhoneCallAwareFragment) callback);
                        }
                        break;
                }
            }
        };
    }
}
