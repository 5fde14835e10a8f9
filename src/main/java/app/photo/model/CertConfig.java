package app.photo.model;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.verify.result.ApiResponse;

/**
 * The liveness settings the server returns when a face verification starts (the data of the
 * verify response): the detection mode and type, the actions to perform, the time limits, the
 * text to read and the face-position parameters of the detector. Keys are read in the snake_case
 * form the SDK writes them back in (liveness_type, require_list, read_number, sdk_data).
 */
public class CertConfig {
    /** Detection mode: "reflection", "video", or anything else for the action detector. */
    public String mode;
    public String livenessType;
    /** Seconds the user has for the actions. */
    public int timeout = 10;
    /** The actions to perform, in the server's numbering. */
    public int[] actionIds;
    /** Opaque data the liveness engine mixes into its result. */
    public String sdkData;
    /** Whether a failed run uploads its sdk data for analysis. */
    public boolean uploadEnabled;
    /** The text to read aloud (video mode). */
    public String requireList;
    /** The number to read aloud, sent back with the video. */
    public String readNumber;
    /** Time limit of the video detector. */
    public int paramValue;
    /** Seconds the countdown button counts down from. */
    public int countdownSeconds = 3;
    public boolean authenticationCompare;
    public boolean verificationCompare;
    public FaceData faceData = new FaceData();

    /** The detector's face-position parameters: parallel arrays of parameter ids and values. */
    public static class FaceData {
        public int[] paramKeys = new int[0];
        public float[] paramValues = new float[0];
    }

    public CertConfig(ApiResponse response) {
        JSONObject data = response != null ? response.jsonData : null;
        if (data == null) {
            return;
        }
        mode = data.optString("mode", null);
        livenessType = data.optString("liveness_type", null);
        timeout = data.optInt("liveness_timeout", timeout);
        actionIds = parseIds(data.opt("motion_list"));
        sdkData = data.optString("sdk_data", null);
        uploadEnabled = data.optBoolean("upload_enable", false);
        requireList = data.optString("require_list", null);
        readNumber = data.optString("read_number", null);
        paramValue = data.optInt("video_liveness_timeout", paramValue);
        countdownSeconds = data.optInt("countdown", countdownSeconds);
        authenticationCompare = data.optBoolean("authentication_compare", false);
        verificationCompare = data.optBoolean("verification_compare", false);
        JSONObject face = data.optJSONObject("face_param");
        if (face != null) {
            JSONArray keys = face.optJSONArray("keys");
            JSONArray values = face.optJSONArray("values");
            if (keys != null && values != null) {
                int n = Math.min(keys.length(), values.length());
                faceData.paramKeys = new int[n];
                faceData.paramValues = new float[n];
                for (int i = 0; i < n; i++) {
                    faceData.paramKeys[i] = keys.optInt(i);
                    faceData.paramValues[i] = (float) values.optDouble(i);
                }
            }
        }
    }

    /** Accepts a JSON array of ids or a comma-separated string ("0,1,3"); null when absent. */
    private static int[] parseIds(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            int[] ids = new int[array.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = array.optInt(i);
            }
            return ids;
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            String[] parts = ((String) value).split(",");
            int[] ids = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    ids[i] = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    ids[i] = 0;
                }
            }
            return ids;
        }
        return null;
    }

    /** Encodes value for upload as sdk_data (Base64 of its UTF-8 bytes, no line breaks); "" for none. */
    public String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The sdk_data of a finished run: the engine's token, encoded; the server's sdk data when there is no token. */
    public String buildSdkData(String token) {
        if (TextUtils.isEmpty(token)) {
            return sdkData == null ? "" : sdkData;
        }
        return encode(token);
    }
}
