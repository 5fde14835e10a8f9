/*
 * Runnable that writes the manager's config value under the key "facecheck" through the manager's
 * value writer, and does nothing when either the writer or the config is null.
 */
package app.auth.upload;

import app.photo.model.AuthConfig;
import app.spi.ValueWriter;

public class FaceCheckTask implements Runnable {
    public final BytedCertManager manager;

    public FaceCheckTask(BytedCertManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Both fields are read when the task runs, not when it is built.
        BytedCertManager bytedCertManager = this.manager;
        ValueWriter certAdapter = bytedCertManager.certAdapter;
        if (certAdapter != null) {
            AuthConfig certInfo = bytedCertManager.certInfo;
            if (certInfo != null) {
                certAdapter.putValue(certInfo.value, "facecheck");
            }
        }
    }
}
