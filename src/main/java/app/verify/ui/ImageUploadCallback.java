/*
 * StateListener that starts verification for one image. onStart hides loading and answers the
 * bridge request with PERMISSION_DENIED. onStop shows loading and runs startVerify with imageType
 * and imageId.
 */
package app.verify.ui;

import app.auth.upload.BytedCertManager;
import app.listener3.ResponseHandler;
import app.listener3.StateListener;
import app.constants.ErrorCodes;
import app.verify.result.ApiResponse;
import app.bridge.config.BridgeHost;

public class ImageUploadCallback implements StateListener {
    public final VerifyPresenter presenter;
    public final String imageType;
    public final String imageId;
    public final BridgeHost request;

    public ImageUploadCallback(VerifyPresenter presenter, String imageType, String imageId, BridgeHost request) {
        this.presenter = presenter;
        this.imageType = imageType;
        this.imageId = imageId;
        this.request = request;
    }

    @Override
    public void onStart() {
        presenter.showLoading(false);
        presenter.sendResponse(request, new ApiResponse(ErrorCodes.PERMISSION_DENIED));
    }

    @Override
    public void onStop() {
        presenter.showLoading(true);
        // The verify result is sent to the same request unchanged; unlike UploadSuccessCallback,
        // it does not clear any pending image on the manager.
        BytedCertManager.Holder.INSTANCE.startVerify(presenter.getActivity(), imageType, imageId, new ResponseHandler() {
            @Override
            public void onResponse(ApiResponse response) {
                presenter.sendResponse(request, response);
            }
        });
    }
}
