/*
 * Hosts a PiMetaPlayer inside a TextureView and keeps the player bound to the view's
 * SurfaceTexture. Construction creates a player through initPlayer and registers the view as its
 * own surface listener. setPlayer swaps players, stopping and releasing the previous one, and then
 * calls resetSurface. resetSurface binds the texture and viewport only once the surface is
 * available, so whichever comes last, setPlayer or onSurfaceTextureAvailable, does the binding.
 * Surface callbacks store the size in width and height, and most lifecycle steps log a JSON
 * report.
 */
package com.bytedance.android.pimeta.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.ss.android.agilelogger.ALog;

import app.hybrid.monitor.util.CommonUtils;
import app.hybrid.report.ReportSender;
import app.log.registry.LogFormatterRegistry;
import player.renderer.ScaleType;

import org.json.JSONException;
import org.json.JSONObject;

public class PiMetaPlayerTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Replace this only through setPlayer, so the old player gets stopped and released. setURL,
     * setLooping, setScaleMode and the size-changed callback dereference it without a null check.
     */
    public PiMetaPlayer player;
    /**
     * Last surface size from the available or size-changed callback. Both stay 0 until the first
     * such callback, and resetSurface passes them to setViewport.
     */
    public int width;
    public int height;
    /**
     * Handed to each player installed by setPlayer. Assigning this field alone does not register
     * it with the current player.
     */
    public PiMetaPlayerOnInfoListener infoListener;

    /**
     * The player is installed before the surface listener is registered. When called from a
     * constructor, this.player and infoListener are still null, so setPlayer neither releases nor
     * attaches anything.
     */
    public final void initPlayer() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "init");
        setPlayer(new PiMetaPlayer(this.getContext()));
        setSurfaceTextureListener(this);
    }

    public PiMetaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each put has its own try, so one failure does not drop the other keys. A null argument
        // is written as the text "null" because putting a null value would remove the key instead.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("context", context != null ? context : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("attrs", attrs != null ? attrs : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The report goes to the logger at level 4 under the PiMetaReportManager tag. init2 marks
        // this two-argument constructor and init1 the one-argument one.
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "PlayerTextureView");
            report.put("report_name", "init2");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initPlayer();
    }

    public PiMetaPlayerTextureView(Context context) {
        super(context);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("context", context != null ? context : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "PlayerTextureView");
            report.put("report_name", "init1");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initPlayer();
    }

    /**
     * Passing the current instance again skips stop and release, but the player is still rebound
     * to the surface and addOnInfoListener is called on it again.
     */
    public void setPlayer(PiMetaPlayer player) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "setPlayer: " + player + ", current: " + this.player);
        if (this.player != null && this.player != player) {
            this.player.stop();
            this.player.release();
        }
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("new_player", player != null ? player : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Read before the assignment below, so the report carries both the new and the
            // previous player.
            parameters.put("old_player", this.player != null ? this.player : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "PlayerTextureView");
            report.put("report_name", "player_reset_required");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The assignment must come before resetSurface and the listener step, which both use
        // this.player. A null player is only tolerated while the surface is unavailable and no
        // listener is set.
        this.player = player;
        resetSurface();

        if (this.infoListener != null) {
            CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "addOnInfoListener: " + this.infoListener);
            this.player.addOnInfoListener(this.infoListener);
        }
    }

    /**
     * Binds only when a SurfaceTexture exists and is available; otherwise nothing happens and
     * onSurfaceTextureAvailable calls this later. Example: setPlayer runs before layout, so
     * binding is skipped. A later available callback with 1080x1920 stores that size, and this
     * method then sets the texture and a 1080x1920 viewport, then sends player_reset_done through
     * ReportSender.
     */
    public final void resetSurface() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "setSurfaceTexture: " + this.getSurfaceTexture() + ", isAvailable: " + this.isAvailable());
        if (this.getSurfaceTexture() != null && this.isAvailable()) {
            player.setSurfaceTexture(this.getSurfaceTexture());
            player.setViewport(width, height);
            ReportSender.send(ReportSender.ReportType.ReportEvent, "PlayerTextureView", "player_reset_done", null);
        }
    }

    public PiMetaPlayer getPlayer() {
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "getPlayer: " + this.player);
        return this.player;
    }

    /**
     * The view keeps no copy of the URL, so a player installed later through setPlayer does not
     * receive it.
     */
    public void setURL(String url) {
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "setURL: " + url);
        player.setURL(url);
    }

    // 设置循环播放
    public void setLooping(boolean isLooping) {
        // Like the URL, the flag is not stored here and does not carry over to a player installed
        // later.
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "setLooping: " + isLooping);
        player.setLooping(isLooping);
    }

    /**
     * The size is stored before resetSurface because resetSurface reads width and height for the
     * viewport.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int surfaceWidth, int surfaceHeight) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("surface_texture", surfaceTexture != null ? surfaceTexture : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("width", surfaceWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("height", surfaceHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "PlayerTextureView");
            report.put("report_name", "surface_texture_available");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "onSurfaceTextureAvailable surfaceTexture: " + surfaceTexture + " width: " + surfaceWidth + " height: " + surfaceHeight);
        width = surfaceWidth;
        height = surfaceHeight;
        resetSurface();
    }

    /**
     * Updates the stored size and the player's viewport only. The SurfaceTexture binding is left
     * as it was.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int surfaceWidth, int surfaceHeight) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("surface_texture", surfaceTexture != null ? surfaceTexture : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("width", surfaceWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("height", surfaceHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "PlayerTextureView");
            report.put("report_name", "surface_texture_changed");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "onSurfaceTextureSizeChanged surfaceTexture: " + surfaceTexture + " width: " + surfaceWidth + " height: " + surfaceHeight);
        width = surfaceWidth;
        height = surfaceHeight;
        player.setViewport(surfaceWidth, surfaceHeight);
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself. The player is
     * not notified here, and width and height keep their last values.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("surface_texture", surfaceTexture != null ? surfaceTexture : "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", "event");
            report.put("report_module", "PlayerTextureView");
            report.put("report_name", "surface_texture_destroyed");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", parameters);
            ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "onSurfaceTextureDestroyed");
        return false;
    }

    /**
     * Runs on each texture update. The value from ReportSender.measureFps, called with 1000L, is
     * reported with type statistics rather than event. The trace line uses level 3 instead of the
     * level 4 used elsewhere.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        float fps = ReportSender.measureFps(this, 1000L);
        // A negative value means no frame rate is available yet
        if (fps >= 0) {
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("fps", (double) fps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject report = new JSONObject();
            try {
                report.put("report_type", "statistics");
                report.put("report_module", "PlayerTextureView");
                report.put("report_name", "surface_texture_updated_fps");
                report.put("timestamp", System.currentTimeMillis());
                report.put("parameters", parameters);
                ALog.println(4, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CommonUtils.logMetaInfo(3, "PiMetaPlayerTextureView", "onSurfaceTextureUpdated");
    }

    // 设置缩放模式
    public void setScaleMode(ScaleType scaleType) {
        // scaleType.name() is evaluated before delegating, so the argument must be non-null.
        CommonUtils.logMetaInfo(4, "PiMetaPlayerTextureView", "setScaleMode: " + scaleType.name());
        player.setScaleMode(scaleType);
    }
}
