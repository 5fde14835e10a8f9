package app.photo.model;

import java.util.Map;

/**
 * The parameters of one identity-verification run (ticket, scene, mode, the app it is for, the
 * liveness type, the identity being checked) plus the switches the server sent back. Held by the
 * cert manager as certInfo and read by the upload tasks and request builders.
 */
public class AuthConfig {
    public String ticket;
    public String scene;
    /** Verification mode sent as "mode". */
    public String mode;
    /** Sent as "cert_app_id". */
    public String certAppId;
    /** Extra request parameters; they are added after the fixed ones and may replace them. */
    public Map<String, String> extraParams;
    /** "video" for a video verification. */
    public String type;
    /** Liveness check type, e.g. "reflection"; empty when not set. */
    public String livenessType;
    public String identityCode;
    public String identityName;
    /** Parsed with Integer.parseInt; "1" selects the ID-card mode. */
    public String certMode;
    public boolean remoteVerify;
    public boolean useSystemV2;
    public boolean useUcenterAuth;
    public boolean ucenterAuth;
    /** Handed to the cert adapter as the "facecheck" value. */
    public String value;
    /** The app the verification is for (app_id, aid or cert_app_id of the request). */
    public String appId;
    /** The flow name the host passed; event reports carry it. */
    public String flow;
    /** Whether the host asked for the new API ("use_new_api" = "true"). */
    public boolean useNewApi;
    /** Parameters for the web pages ("h5-params-" request keys, prefix stripped). */
    public Map<String, String> h5Params;
    /** Request parameters of no known meaning, kept as given. */
    public Map<String, String> otherParams;
    /** The captured image waiting to be uploaded; cleared once the upload succeeded. */
    public byte[] pendingImage;
}
