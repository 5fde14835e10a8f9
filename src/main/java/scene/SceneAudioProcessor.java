/*
 * Receives decoded player audio as float samples, converts it to interleaved 16-bit little-endian
 * PCM, and pushes each converted block into the RTC engine's audio mixing manager under mixId. The
 * audioOpen callback records the sample rate and channel count that audioProcess later relies on.
 * Audio therefore only flows after audioOpen has run with one or two channels. One PCM buffer is
 * kept across audioProcess calls and is regrown when a larger block arrives. Open, process,
 * release and close are logged as JSON report events, and the processing and push rates are logged
 * as statistics.
 */
package scene;

import android.util.Log;

import com.bytedance.android.pimeta.player.PiMetaPlayer;
import com.ss.android.agilelogger.ALog;
import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioSampleRate;
import com.ss.bytertc.engine.utils.AudioFrame;
import com.ss.ttm.player.AudioProcessor;

import app.log.registry.LogFormatterRegistry;
import app.hybrid.monitor.util.CommonUtils;
import report.ReportManager;
import report.ReportParams;
import rtc.MixingMode;
import rtc.RtcManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAudioProcessor extends AudioProcessor {
    /**
     * The mixing type is stored and reported at construction, but the audio path below does not
     * read it.
     */
    public MixingMode mixingType;
    /**
     * The output buffer is shared across audioProcess calls and only ever grows, so its backing
     * array can be longer than the current block.
     */
    public ByteBuffer pcmBuffer;
    public RtcManager rtcEngine;
    public PiMetaPlayer player;
    /**
     * This is the mixing slot passed to pushAudioMixingFrame. Nothing in this class assigns it, so
     * it stays 0 unless a caller sets it before audio flows.
     */
    public int mixId;
    /**
     * The rate stays AUTO until audioOpen sees one of its five listed rates.
     */
    public AudioSampleRate sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_AUTO;
    /**
     * The channel count is 0 until audioOpen runs; with any value other than 1 or 2, audioProcess
     * converts and pushes nothing.
     */
    public int channelCount;
    /**
     * The constructor only stores the collaborators and reports them; no buffer is allocated until
     * the first audioProcess call.
     */
    public SceneAudioProcessor(RtcManager rtcEngine, PiMetaPlayer player, MixingMode mixingType) {
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaSceneAudioProcessor", "init rtc: " + rtcEngine + " player: " + player + " mixingType: " + mixingType.name());
        this.rtcEngine = rtcEngine;
        this.player = player;
        this.mixingType = mixingType;

        ReportParams params = new ReportParams();
        params.put("rtc", rtcEngine);
        params.put("player", player);
        params.put("mix_type", mixingType);
        ReportManager.report(ReportManager.ReportType.ReportEvent, "SceneAudioProcessor", "init1", params);
    }


    @Override
    public void audioClose() {
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaSceneAudioProcessor", "audioClose");

        ReportManager.report(ReportManager.ReportType.ReportEvent, "SceneAudioProcessor", "audio_close", null);
    }

    @Override
    public void audioOpen(int sampleRate, int channels, int duration, int format) {
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaSceneAudioProcessor", "audioOpen samplerate: " + sampleRate + " channels: " + channels + " duration: " + duration + " format: " + format);

        // Each field is put in its own try block, so one failing put leaves the other fields in
        // place.
        JSONObject params = new JSONObject();
        try {
            params.put("sample_rate", sampleRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("channel_count", channels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("duration_ms", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("format", format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "SceneAudioProcessor");
            report.put("report_name", "audio_open");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", params);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The switch has no default, so any other rate keeps the previous value. For example,
        // 22050 on a first open leaves AUTO in place.
        switch (sampleRate) {
            case 8000:
                this.sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_8000;
                break;
            case 16000:
                this.sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_16000;
                break;
            case 32000:
                this.sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_32000;
                break;
            case 44100:
                this.sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_44100;
                break;
            case 48000:
                this.sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_48000;
                break;
        }
        channelCount = channels;
    }

    /**
     * Reads one float at in's position using in's byte order, clamps it to [-1, 1], and scales it
     * by 32767, truncating toward zero. So 0.5 becomes 16383, 1.5 becomes 32767, and -1 becomes
     * -32767, which means -32768 is never written. Both buffer positions advance, and that is how
     * the callers' loops walk through the data.
     */
    public void writeSample(ByteBuffer in, ByteBuffer out) {
        float sample = in.getFloat();
        sample = sample < -1 ? -1 : sample;
        sample = sample > 1 ? 1 : sample;
        short sampleS = (short) (sample * Short.MAX_VALUE);
        out.putShort(sampleS);
    }

    @Override
    public void audioProcess(ByteBuffer[] inout, int sampleCount, long channelModifyMask) {
        CommonUtils.logMetaInfo(Log.DEBUG, "PiMetaSceneAudioProcessor", "audioProcess inout: " + inout + " samples: " + sampleCount);

        // Only a non-negative result is logged. The surrounding try also absorbs the JSONException
        // that putting a NaN or infinite float would raise.
        float fps = ReportManager.calculateFps(this, 1000);
        if (fps >= 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("fps", fps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject report = new JSONObject();
            try {
                report.put("report_type", "statistics");
                report.put("report_module", "SceneAudioProcessor");
                report.put("report_name", "audio_process_fps");
                report.put("timestamp", System.currentTimeMillis());
                report.put("parameters", params);
                ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The method returns before touching any buffer when the input is absent or has too few
        // buffers for the recorded channel count. The buffers are not checked to actually hold
        // sampleCount floats.
        if (inout == null || sampleCount < 1
                || (channelCount == 1 && (inout.length < 1 || inout[0] == null))
                || (channelCount == 2 && (inout.length < 2 || inout[0] == null || inout[1] == null))) {
            return;
        }

        // Each output sample takes two bytes per channel; stereo with 1024 samples needs 2 * 1024
        // * 2 = 4096 bytes.
        int mixSize = channelCount * sampleCount * 2; // 16-bit PCM output
        if (pcmBuffer == null || pcmBuffer.capacity() < mixSize) {
            pcmBuffer = ByteBuffer.allocate(mixSize);
            // ByteBuffer.allocate starts big-endian, so each fresh allocation has to be switched
            // to little-endian here.
            pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // Calling clear resets the position to 0, so a reused buffer is overwritten from its start
        // rather than appended to.
        pcmBuffer.clear();

        boolean shouldPush = false;
        if (channelCount == 1) {
            // This sets the caller's buffer itself to little-endian before the floats are read.
            inout[0].order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < sampleCount; i++) {
                writeSample(inout[0], pcmBuffer);
            }
            shouldPush = true;
        } else if (channelCount == 2) {
            inout[0].order(ByteOrder.LITTLE_ENDIAN);
            inout[1].order(ByteOrder.LITTLE_ENDIAN);
            // The two planar inputs are interleaved as left then right for each sample frame,
            // which is the layout a stereo frame carries.
            for (int i = 0; i < sampleCount; i++) {
                writeSample(inout[0], pcmBuffer);
                writeSample(inout[1], pcmBuffer);
            }
            shouldPush = true;
        }


        if (shouldPush) {
            AudioFrame frame = new AudioFrame();
            frame.samples = sampleCount;
            frame.sampleRate = this.sampleRate;
            frame.channel = channelCount == 1 ? AudioChannel.AUDIO_CHANNEL_MONO : AudioChannel.AUDIO_CHANNEL_STEREO;
            // The frame gets the whole backing array, not a slice sized to mixSize.
            frame.buffer = pcmBuffer.array();
            RtcManager rtc = this.rtcEngine;
            CommonUtils.logMetaInfo(Log.DEBUG, "PiMetaRTC", "pushAudioMixingFrame mixId: " + mixId + " audioFrame: " + frame);
            rtc.engine.getAudioMixingManager().pushAudioMixingFrame(mixId, frame);

            // The push rate is measured with the RtcManager as its argument rather than this
            // processor, and it is logged under module RTC.
            float fps2 = ReportManager.calculateFps(rtc, 1000);
            if (fps2 >= 0) {
                JSONObject params = new JSONObject();
                try {
                    params.put("fps", fps2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject report = new JSONObject();
                try {
                    report.put("report_type", "statistics");
                    report.put("report_module", "RTC");
                    report.put("report_name", "audio_mixing_push_fps");
                    report.put("timestamp", System.currentTimeMillis());
                    report.put("parameters", params);
                    ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void audioRelease(int reason) {
        // Releasing only logs and reports the reason; the PCM buffer and the engine and player
        // references stay held.
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaSceneAudioProcessor", "audioRelease reason: " + reason);

        JSONObject params = new JSONObject();
        try {
            params.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "SceneAudioProcessor");
            report.put("report_name", "audio_release");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", params);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
