/*
 * Owns the single engine, the rooms made from it keyed by room id, and the audio mixing volume
 * state. The constructor must run first: it creates the engine, turns on audio property reports
 * and sends an init report. Rooms are made by createRoom and removed by destroyRoom, which keep
 * the rooms map in step with the engine rooms. The capture, mute and volume setters each call the
 * engine and then log a JSON event record. The global volume setter fans out to setMixingVolume
 * for every mix id below mixCount.
 */
package rtc;

import android.content.Context;

import com.ss.android.agilelogger.ALog;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.data.AudioMixingType;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.MuteState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.hybrid.monitor.util.CommonUtils;
import app.hybrid.report.ReportParams;
import app.hybrid.report.ReportSender;
import app.hybrid.report.ReportSender.ReportType;
import app.log.registry.LogFormatterRegistry.LogType;

public class RtcManager {
  public RTCEngine engine;
  public HashMap<String, RtcRoom> rooms;
  /**
   * Mixing mode for each mix id; setMixingVolume looks an id's mode up here to choose the engine
   * mixing type.
   */
  public Map<Integer, MixingMode> mixTypes = new HashMap();
  /**
   * Last volume that setMixingVolume applied to each mix id.
   */
  public Map<Integer, Integer> mixVolumes = new HashMap();
  /**
   * setMixingVolume removes an id's entry here once a volume has been applied to that id.
   */
  public Map<Integer, Integer> pendingMixVolumes = new HashMap();
  /**
   * Global mixing level, starting at 100; setGlobalAudioMixingVolume sets it and
   * getGlobalAudioMixingVolume returns it.
   */
  public int mixingVolume = 100;
  /**
   * Exclusive upper bound on the mix ids that the global setter touches; the loop counts ids from
   * 0.
   */
  public int mixCount;
  /**
   * Static lookup tables, filled once in the static block when the class loads, that translate
   * this package's enums into engine enums.
   */
  public static final Map<AudioScenario, RTCEngine.AudioScenarioType> scenarioMap;
  public static final Map<MixingMode, AudioMixingType> mixingTypeMap;

  public RtcManager(Context context, String appId, RtcEngineListener listener) {
    CommonUtils.logMetaInfo(4, "PiMetaRTC", "init context: " + context + " appId: " + appId + " listener: " + listener);
    RtcManager manager = this;
    RTCEngine createdEngine = RTCEngine.create(context, appId, listener);
    manager.engine = createdEngine;
    // Audio property reports are switched on at creation, before any room exists.
    manager.engine.enableAudioPropertiesReport(new AudioPropertiesConfig(300, false, false));
    manager.rooms = new HashMap();
    ReportType reportType = ReportType.ReportEvent;
    ReportParams reportParams = new ReportParams();
    reportParams.put("context", context);
    reportParams.put("app_id", appId);
    reportParams.put("listener", listener);
    // Unlike the setters below, the init record is sent through ReportSender and not only written
    // to the log.
    ReportSender.send(reportType, "RTC", "init1", reportParams);
  }

  /**
   * A null id gives null. A known id returns the existing room and ignores the new handler, so the
   * first handler registered for that id stays in effect. Any other id gets a new engine room,
   * which is wrapped and recorded.
   */
  public RtcRoom createRoom(String s, BaseRoomEventHandler baseRoomEventHandler) {
    RtcRoom room;
    if(s == null) {
      CommonUtils.logMetaInfo(4, "PiMetaRTC", "createRoom fail : room Id is null!");
      return null;
    }
    else if(this.rooms.keySet().contains(s)) {
      CommonUtils.logMetaInfo(4, "PiMetaRTC", "createRoom duplicate roomId:" + s);
      room = this.rooms.get(s);
    }
    else {
      CommonUtils.logMetaInfo(4, "PiMetaRTC", "createRoom roomId: " + s + " listener: " + baseRoomEventHandler);
      RtcRoom newRoom = new RtcRoom(this.engine.createRoom(s), baseRoomEventHandler);
      // roomId is set after construction because the RtcRoom constructor does not take it;
      // destroyRoom needs it to find the map entry.
      newRoom.roomId = s;
      this.rooms.put(s, newRoom);
      room = newRoom;
    }
    return room;
  }

  /**
   * Removes the map entry before destroying the room, so the same id can be created again
   * afterwards. A room whose roomId is not in the map just skips the removal.
   */
  public void destroyRoom(RtcRoom rtcRoom) {
    this.rooms.remove(rtcRoom.roomId);
    CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "destroy");
    rtcRoom.room.destroy();
  }

  public void enableAudioCapture(boolean z) {
    CommonUtils.logMetaInfo(4, "PiMetaRTC", "enableAudioCapture enable: " + z);
    if(z) {
      this.engine.startAudioCapture();
    }
    else {
      this.engine.stopAudioCapture();
    }

    // Each JSON step has its own try. A failure while filling in the parameters only prints a
    // stack trace, and the record is still logged with whatever was added. report_type is always
    // "event" because reportType is fixed to ReportEvent.
    ReportType reportType = ReportSender.ReportType.ReportEvent;
    JSONObject extra = new JSONObject();
    try {
      extra.put("enable", z);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("report_type", (reportType == ReportType.ReportEvent ? "event" : "statistics"));
      jsonObject.put("report_module", "RTC");
      jsonObject.put("report_name", "local_audio_capture");
      jsonObject.put("timestamp", System.currentTimeMillis());
      jsonObject.put("parameters", extra);
      ALog.println(4, "PiMetaReportManager", jsonObject.toString(), LogType.MSG);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void enableAudioMute(boolean z) {
    CommonUtils.logMetaInfo(4, "PiMetaRTC", "enableAudioMute: " + z);
    // true maps to MUTE_STATE_ON and false to MUTE_STATE_OFF; the record is logged as
    // local_audio_mute with the same layout as the capture record.
    this.engine.muteLocalAudio((z ? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF));

    ReportType reportType = ReportSender.ReportType.ReportEvent;
    JSONObject extra = new JSONObject();
    try {
      extra.put("enable", z);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("report_type", (reportType == ReportType.ReportEvent ? "event" : "statistics"));
      jsonObject.put("report_module", "RTC");
      jsonObject.put("report_name", "local_audio_mute");
      jsonObject.put("timestamp", System.currentTimeMillis());
      jsonObject.put("parameters", extra);
      ALog.println(4, "PiMetaReportManager", jsonObject.toString(), LogType.MSG);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void setGlobalAudioMixingVolume(int i) {
    CommonUtils.logMetaInfo(4, "PiMetaRTC", "setAudioMixingVolume: " + i);
    // The stored level is updated before the loop, so the getter returns it even when there are no
    // mix ids to apply it to.
    this.mixingVolume = i;

    ReportType reportType = ReportSender.ReportType.ReportEvent;
    JSONObject extra = new JSONObject();
    try {
      extra.put("volume", i);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("report_type", (reportType == ReportType.ReportEvent ? "event" : "statistics"));
      jsonObject.put("report_module", "RTC");
      jsonObject.put("report_name", "audio_mixing_global_volume");
      jsonObject.put("timestamp", System.currentTimeMillis());
      jsonObject.put("parameters", extra);
      ALog.println(4, "PiMetaReportManager", jsonObject.toString(), LogType.MSG);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Example: with mixCount 3 and i 80, setMixingVolume is called for ids 0, 1 and 2, and each
    // call writes 80 into mixVolumes and logs its own record. With mixCount 0, nothing reaches the
    // engine.
    for(int mixId = 0; mixId < this.mixCount; ++mixId) {
      this.setMixingVolume(mixId, i);
    }
  }

  public int getGlobalAudioMixingVolume() {
    CommonUtils.logMetaInfo(4, "PiMetaRTC", "getAudioMixingVolume: " + this.mixingVolume);
    return this.mixingVolume;
  }

  public void setMixingVolume(int mixId, int volume) {
    CommonUtils.logMetaInfo(4, "PiMetaRTC", "setAudioMixingVolume mixId: " + mixId + " volume: " + volume);
    // The engine type is found in two steps: mix id to MixingMode through mixTypes, then to
    // AudioMixingType through mixingTypeMap. An id with no mixTypes entry gives null from both
    // lookups.
    engine.getAudioMixingManager().setAudioMixingVolume(mixId, volume, mixingTypeMap.get(this.mixTypes.get(mixId)));

    ReportType reportType = ReportSender.ReportType.ReportEvent;
    JSONObject extra = new JSONObject();
    try {
      extra.put("volume", volume);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      extra.put("mix_id", mixId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("report_type", (reportType == ReportType.ReportEvent ? "event" : "statistics"));
      jsonObject.put("report_module", "RTC");
      jsonObject.put("report_name", "audio_mixing_volume");
      jsonObject.put("timestamp", System.currentTimeMillis());
      jsonObject.put("parameters", extra);
      ALog.println(4, "PiMetaReportManager", jsonObject.toString(), LogType.MSG);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // This bookkeeping runs after the engine call and the log, so an exception from the engine
    // leaves both maps unchanged.
    this.mixVolumes.put(mixId, volume);
    this.pendingMixVolumes.remove(mixId);
  }

  static {
    // Every AudioScenario and MixingMode value gets an entry. Only
    // AUDIO_MIXING_TYPE_PLAYOUT_PUBLISH maps to a constant with a different name,
    // AUDIO_MIXING_TYPE_PLAYOUT_AND_PUBLISH.
    scenarioMap = new HashMap();
    scenarioMap.put(AudioScenario.AUDIO_SCENARIO_MUSIC, RTCEngine.AudioScenarioType.AUDIO_SCENARIO_MUSIC);
    scenarioMap.put(AudioScenario.AUDIO_SCENARIO_HIGHQUALITY_COMMUNICATION, RTCEngine.AudioScenarioType.AUDIO_SCENARIO_HIGHQUALITY_COMMUNICATION);
    scenarioMap.put(AudioScenario.AUDIO_SCENARIO_COMMUNICATION, RTCEngine.AudioScenarioType.AUDIO_SCENARIO_COMMUNICATION);
    scenarioMap.put(AudioScenario.AUDIO_SCENARIO_MEDIA, RTCEngine.AudioScenarioType.AUDIO_SCENARIO_MEDIA);
    scenarioMap.put(AudioScenario.AUDIO_SCENARIO_GAME_STREAMING, RTCEngine.AudioScenarioType.AUDIO_SCENARIO_GAME_STREAMING);
    mixingTypeMap = new HashMap();
    mixingTypeMap.put(MixingMode.AUDIO_MIXING_TYPE_PLAYOUT, AudioMixingType.AUDIO_MIXING_TYPE_PLAYOUT);
    mixingTypeMap.put(MixingMode.AUDIO_MIXING_TYPE_PUBLISH, AudioMixingType.AUDIO_MIXING_TYPE_PUBLISH);
    mixingTypeMap.put(MixingMode.AUDIO_MIXING_TYPE_PLAYOUT_PUBLISH, AudioMixingType.AUDIO_MIXING_TYPE_PLAYOUT_AND_PUBLISH);
  }
}
