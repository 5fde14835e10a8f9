/*
 * Verification result handler that clears the manager's pending image and then passes the response
 * to the presenter for the original bridge request.
 */
package app.verify.ui;

import app.auth.upload.BytedCertManager;
import app.listener3.ResponseHandler;
import app.photo.model.AuthConfig;
import app.verify.result.ApiResponse;
import app.bridge.config.BridgeHost;

public class UploadSuccessCallback implements ResponseHandler {
    public final VerifyPresenter presenter;
    public final BridgeHost request;

    public UploadSuccessCallback(VerifyPresenter presenter, BridgeHost request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onResponse(ApiResponse response) {
        AuthConfig authConfig = BytedCertManager.Holder.INSTANCE.certInfo;
        // If certInfo is null, nothing is cleared, but the response is still sent.
        if (authConfig != null) {
            authConfig.pendingImage = null;
        }
        presenter.sendResponse(request, response);
    }
}
