/*
 * Base fragment that owns an AudioFocusHelper and a call-state listener for subclasses such as
 * VideoPreviewFragment. onCreate builds both, plus the TelephonyManager. onResume registers the
 * listener for call-state changes and onPause unregisters it, so it listens only while the
 * fragment is resumed. onDestroy drops the listener and the manager, which makes any later pause
 * or resume skip registration. Audio focus is released through abandonAudioFocus, which shares the
 * helper's AudioManager field with the focus request made in the subclass.
 */
package app.view.accessibility;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bytedance.android.gaia.fragment.AbsFragment;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class PhoneCallAwareFragment extends AbsFragment implements AudioFocusCallback {
    public AudioFocusHelper audioFocusHelper;
    public PhoneCallListener phoneStateListener;
    public TelephonyManager telephonyManager;


    /**
     * Fetches the AudioManager again if an earlier call cleared it, abandons focus for the
     * helper's listener, then sets the field to null so the next focus request fetches it afresh.
     * onCreate must have run first, because the helper is created there.
     */
    public void abandonAudioFocus() {
        AudioFocusHelper helper = audioFocusHelper;
        Context applicationContext = getContext().getApplicationContext();
        if (helper.audioManager == null) {
            helper.audioManager = (AudioManager) applicationContext.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        AudioManager manager = helper.audioManager;
        if (manager != null && helper.focusListener != null) {
            manager.abandonAudioFocus(helper.focusListener);
        }
        helper.audioManager = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioFocusHelper = new AudioFocusHelper(getContext().getApplicationContext(), this);
        phoneStateListener = new PhoneCallListener(this);
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        phoneStateListener = null;
        telephonyManager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (telephonyManager != null && phoneStateListener != null) {
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Throwable t) {
                Logger.e("Logger", t.toString());

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (telephonyManager != null && phoneStateListener != null) {
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Throwable t) {
                Logger.e("Logger", t.toString());
            }
        }
    }

    public static class PhoneCallListener extends PhoneStateListener {
        /**
         * Held weakly so that the listener kept by the telephony service does not keep a destroyed
         * fragment alive.
         */
        public WeakReference<PhoneCallAwareFragment> fragmentRef;

        public PhoneCallListener(PhoneCallAwareFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 电话状态监听
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Returns once the fragment has been collected; otherwise the callback only checks
            // that it is non-null and reacts to no call state.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Objects.requireNonNull(fragmentRef.get());
        }

    }
}
