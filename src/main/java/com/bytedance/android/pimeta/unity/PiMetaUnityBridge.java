/*
 * Keeps one shared registry that maps object names to player proxies, so callers can find or swap
 * the player behind a name. getInstance creates the single bridge on first use. registerPlayer
 * must run for a name before getPlayer or setPlayer can reach a player through it. Registering
 * writes a JSON record to the log, while setting a player sends a report through ReportSender.
 */
package com.bytedance.android.pimeta.unity;

import android.util.Log;

import com.bytedance.android.pimeta.player.PiMetaPlayer;
import com.ss.android.agilelogger.ALog;

import app.log.registry.LogFormatterRegistry;
import app.hybrid.monitor.util.CommonUtils;
import app.hybrid.report.ReportParams;
import app.hybrid.report.ReportSender;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PiMetaUnityBridge {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PiMetaUnityBridge sPiMetaUnityBridge;
    /**
     * Keyed by object name; registering a name again replaces its earlier proxy.
     */
    private final Map<String, PiMetaPlayerProxy> mPlayerProxies = new HashMap<>();

    private PiMetaUnityBridge() {
    }

    public static PiMetaUnityBridge getInstance() {
        if (sPiMetaUnityBridge == null) {
            sPiMetaUnityBridge = new PiMetaUnityBridge();
            // Sent once, only on the call that creates the instance.
            ReportSender.send(ReportSender.ReportType.ReportEvent, "UnityBridge", "init1", null);
        }
        return sPiMetaUnityBridge;
    }

    public PiMetaPlayer getPlayer(String objectName) {
        PiMetaPlayerProxy playerProxy = mPlayerProxies.get(objectName);
        // Null both when no proxy is registered under the name and when the proxy holds no player.
        final PiMetaPlayer player = playerProxy != null ? playerProxy.getPlayer() : null;
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaUnityBridge", "getPlayer objectName: " + objectName + " player: " + player);
        return player;
    }

    public Set<String> getPlayerList() {
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaUnityBridge", "getPlayerList: " + mPlayerProxies.keySet() + " count: " + mPlayerProxies.size());
        // Returns the map's live key view rather than a copy, so it reflects later registrations.
        return mPlayerProxies.keySet();
    }

    public void registerPlayer(String objectName, PiMetaPlayerProxy playerProxy) {
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaUnityBridge", "registerPlayer objectName: " + objectName + " playerProxy: " + playerProxy);
        mPlayerProxies.put(objectName, playerProxy);
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        JSONObject parameters = new JSONObject();
        try {
            // A null name is written as the string "null" because JSONObject.put drops the key for
            // a null value. Each key has its own try, so one failure does not skip the other.
            parameters.put("name", objectName == null ? "null" : objectName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parameters.put("proxy", playerProxy == null ? "null" : playerProxy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject report = new JSONObject();
        try {
            // reportType is fixed to ReportEvent above, so this always writes "event".
            report.put("report_type", reportType == ReportSender.ReportType.ReportEvent ? "event" : "statistics");
            report.put("report_module", "UnityBridge");
            report.put("report_name", "register_proxy");
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", parameters);
            // This report is only written to the log and is not passed to ReportSender.
            ALog.println(Log.INFO, "PiMetaReportManager", report.toString(), LogFormatterRegistry.LogType.MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPlayer(String objectName, PiMetaPlayer player) {
        CommonUtils.logMetaInfo(Log.INFO, "PiMetaUnityBridge", "setPlayer objectName: " + objectName + " player: " + player);
        PiMetaPlayerProxy playerProxy = mPlayerProxies.get(objectName);
        // With no proxy under the name, the player is not stored anywhere, yet the report below is
        // still sent with a null proxy.
        if (playerProxy != null) {
            playerProxy.setPlayer(player);
        }
        ReportSender.ReportType reportType = ReportSender.ReportType.ReportEvent;
        ReportParams params = new ReportParams();
        params.put("name", objectName);
        params.put("proxy", playerProxy);
        params.put("player", player);
        ReportSender.send(reportType, "UnityBridge", "set_player", params);
    }

}
