package app.sdk.verify.service.request;

import android.app.Activity;

/**
 * One verification request: its type (which service handles it) and the page that runs it. The
 * VerifyManager sets activity, the screen the verification is shown over, before dispatching.
 */
public abstract class VerifyConfig {

    public Activity activity;

    /**
     * The verification type; VerifyService.isProcess decides on it.
     */
    public abstract int getProcess();

    /**
     * The url of the H5 page that runs this verification.
     */
    public abstract String getUrl();
}
