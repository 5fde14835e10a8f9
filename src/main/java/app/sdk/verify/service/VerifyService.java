package app.sdk.verify.service;

import app.sdk.verify.service.request.VerifyConfig;
import app.verify.dialog.VerifyCallback;

/**
 * One kind of verification (risk-control captcha, second verification, identity check). The
 * VerifyManager hands a request to the first service whose isProcess accepts its type.
 */
public interface VerifyService {

    boolean isProcess(int type);

    /**
     * Starts the verification; the result reaches callback later. Returns whether the request was
     * taken.
     */
    boolean execute(VerifyConfig request, VerifyCallback callback);
}
