package app.sdk.verify.service.request;

/**
 * The identity-verification request handed to the identity service: the scene and the ticket the
 * server issued for it, started from the request's activity.
 */
public class FileChannelCloser extends VerifyConfig {
    /** The process type IdentityService.isProcess accepts. */
    public static final int PROCESS_IDENTITY = 4;

    public String scene;
    public String ticket;

    public FileChannelCloser(android.app.Activity activity, String scene, String ticket) {
        this.activity = activity;
        this.scene = scene;
        this.ticket = ticket;
    }

    @Override
    public int getProcess() {
        return PROCESS_IDENTITY;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
