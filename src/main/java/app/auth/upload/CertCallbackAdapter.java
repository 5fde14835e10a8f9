/*
 * Model-manager callback that, once loading finishes, resumes a stored certification start whether
 * or not loading succeeded; update notices are ignored.
 */
package app.auth.upload;

import app.listener3.Tag;
import app.photo.model.AuthConfig;
import app.spi.ModelManager;

public class CertCallbackAdapter implements ModelManager.Callback2 {
    public final Tag next;

    public CertCallbackAdapter(BytedCertManager manager, Tag next) {
        this.next = next;
    }

    @Override
    public void onFinished(boolean success, Throwable exception) {
        Tag tag = this.next;
        // A null next does nothing. Otherwise it must be a SybeRoRequest, or the cast throws.
        if (tag != null) {
            AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
            SybeRoRequest request = (SybeRoRequest) tag;
            // Reuses the activity, loading session and start time captured in the request, so
            // certification resumes with the values from the original start.
            request.manager.startCertification(request.activity, request.session, request.startTime);
        }
    }

    @Override
    public void onUpdated(boolean hasUpdate) {
    }
}
