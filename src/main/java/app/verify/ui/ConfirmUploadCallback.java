/*
 * StateListener for a confirmed upload. onStart hides the loading indicator and answers the bridge
 * request with PERMISSION_DENIED. onStop shows loading and starts verification on the shared
 * manager with bizType and bizId.
 */
package app.verify.ui;

import app.auth.upload.BytedCertManager;
import app.listener3.StateListener;
import app.constants.ErrorCodes;
import app.verify.result.ApiResponse;
import app.bridge.config.BridgeHost;

public class ConfirmUploadCallback implements StateListener {
    public final VerifyPresenter presenter;
    public final BridgeHost request;
    public final String bizType;
    public final String bizId;

    public ConfirmUploadCallback(VerifyPresenter presenter, BridgeHost request, String bizType, String bizId) {
        this.presenter = presenter;
        this.request = request;
        this.bizType = bizType;
        this.bizId = bizId;
    }

    @Override
    public void onStart() {
        presenter.showLoading(false);
        ApiResponse apiResponse = new ApiResponse(ErrorCodes.PERMISSION_DENIED);
        presenter.sendResponse(request, apiResponse);
    }

    @Override
    public void onStop() {
        presenter.showLoading(true);
        // The result goes to UploadSuccessCallback, which clears the pending image before
        // answering the same request.
        BytedCertManager.Holder.INSTANCE.startVerify(presenter.getActivity(), bizType, bizId, new UploadSuccessCallback(presenter, request));
    }
}
