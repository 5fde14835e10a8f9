package com.bytedance.ug.sdk.deeplink.fission;

import java.util.List;

/**
 * Host side of the invitation ("fission") feature: it supplies the user's token and the share
 * server, and hears the results. The SDK calls the result methods on the main thread.
 */
public interface CallbackForFission {
    /**
     * Token of the logged-in user, sent with fission requests; empty when logged out.
     */
    String getAccessToken();

    /**
     * Base url of the share server; an empty value selects the SDK's default.
     */
    String getRequestBaseUrlForFission();

    /**
     * Regular expressions that recognise an invitation token in clipboard text, in addition to
     * the ones from settings. May be null.
     */
    List<String> getDefaultTokenRegex();

    /**
     * Result of checking a clipboard token against the server.
     */
    void onResultForCheckFission(boolean success, String message, String error);

    /**
     * Result of asking the server for the user's own invitation code.
     */
    void onResultForInvitationCode(boolean success, String message, String error);
}
