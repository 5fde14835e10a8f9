// Stand-in for the maker's BPEA privacy-guarded API entries (not served by any registry): the
// AudioRecord calls go straight to the platform; the certificate is not checked here.
package com.bytedance.bpea.entry.api.audiorecord;

import android.media.AudioRecord;

import com.bytedance.bpea.basics.Cert;

public final class AudioRecordEntry {
    private AudioRecordEntry() {
    }

    public static void startRecording(AudioRecord audioRecord, Cert cert) {
        audioRecord.startRecording();
    }

    public static void stop(AudioRecord audioRecord, Cert cert) {
        audioRecord.stop();
    }

    public static void release(AudioRecord audioRecord, Cert cert) {
        audioRecord.release();
    }
}
