/*
 * Handles each new frame from the renderer's SurfaceTexture. While the renderer's stored video
 * width or height is zero, it logs a video_resolution event with the engine's current size. It
 * logs a video_decode_fps statistic whenever ReportSender.measureFps returns a non-negative value.
 * Finally it copies the engine's size into the renderer and sets frameAvailable, which the
 * renderer's run loop polls before updating and drawing the texture.
 */
package player.renderer;

import android.graphics.SurfaceTexture;
import android.util.Log;

import app.hybrid.monitor.util.CommonUtils;
import app.log.registry.LogFormatterRegistry;

import com.ss.android.agilelogger.ALog;

import org.json.JSONException;
import org.json.JSONObject;

import app.hybrid.report.ReportSender;

public final class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public final TextureRenderer texRenderer;

    public SurfaceFrameListener(TextureRenderer renderer) {
        this.texRenderer = renderer;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // report the video resolution until it is known
        if (texRenderer.videoWidth == 0 || texRenderer.videoHeight == 0) {
            // The size is stored only at the end of this method, so this event goes out on the
            // first frame and again on every later frame for which the engine still reports zero
            // for either side.
            ReportSender.ReportType resolutionType = ReportSender.ReportType.ReportEvent;
            JSONObject resolutionParams = new JSONObject();
            int width = texRenderer.videoEngine.getVideoWidth();
            try {
                resolutionParams.put("width", width);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int height = texRenderer.videoEngine.getVideoHeight();
            try {
                resolutionParams.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject resolutionReport = new JSONObject();
            try {
                // resolutionType is fixed to ReportEvent, so report_type is always "event" here.
                resolutionReport.put("report_type", resolutionType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                resolutionReport.put("report_module", "Player");
                resolutionReport.put("report_name", "video_resolution");
                resolutionReport.put("timestamp", System.currentTimeMillis());
                resolutionReport.put("parameters", resolutionParams);
                ALog.println(Log.INFO, "PiMetaReportManager", resolutionReport.toString(), LogFormatterRegistry.LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A negative result means nothing is logged for this frame.
        float fps = ReportSender.measureFps(surfaceTexture, 1000L);
        if (fps >= 0) {
            ReportSender.ReportType fpsType = ReportSender.ReportType.ReportStatistics;
            JSONObject fpsParams = new JSONObject();
            double fpsValue = fps;
            try {
                fpsParams.put("fps", fpsValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject fpsReport = new JSONObject();
            try {
                // fpsType is fixed to ReportStatistics, so report_type is always "statistics".
                fpsReport.put("report_type", fpsType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
                fpsReport.put("report_module", "Player");
                fpsReport.put("report_name", "video_decode_fps");
                fpsReport.put("timestamp", System.currentTimeMillis());
                fpsReport.put("parameters", fpsParams);
                ALog.println(Log.INFO, "PiMetaReportManager", fpsReport.toString(), LogFormatterRegistry.LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Overwritten on every frame, so the renderer follows any size change the engine reports.
        texRenderer.videoWidth = this.texRenderer.videoEngine.getVideoWidth();
        texRenderer.videoHeight = this.texRenderer.videoEngine.getVideoHeight();
        // Set after the size fields, so a render thread that reads the flag as true also sees the
        // new size. Being a boolean, several frames that arrive before the loop polls collapse
        // into one draw.
        texRenderer.frameAvailable.set(true);
        CommonUtils.logMetaInfo(Log.DEBUG, "PiMetaPlayerRenderer", "onFrameAvailable mVideoWidth: " + texRenderer.videoWidth + " mVideoHeight: " + texRenderer.videoHeight);
    }
}
