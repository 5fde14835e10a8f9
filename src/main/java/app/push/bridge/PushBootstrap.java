package app.push.bridge;

import app.push.util.UpdateTokenUrls;

public interface PushBootstrap {
    /**
     * Interface fields are implicitly static final, so begin() runs once, when this interface is
     * first initialized.
     */
    boolean started = begin();

    // Runs once when this interface is initialized
    static boolean begin() {
        UpdateTokenUrls.getUpdateTokenUrl();
        return true;
    }
}
