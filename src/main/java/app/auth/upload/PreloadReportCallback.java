/*
 * Reports the outcome of a model preload as a "cert_model_preload" event, then resumes a stored
 * certification start if one was given. The "result" field is "1" on success, "0" when an
 * exception came back and "2" on a plain failure, and any exception's stack trace is added under
 * "error_msg".
 */
package app.auth.upload;

import android.util.Log;
import android.util.Pair;

import java.util.Objects;

import org.json.JSONObject;

import app.listener3.Tag;
import app.photo.model.AuthConfig;
import app.constants.ErrorCodes;
import app.dialog.EventReporter;
import app.spi.ModelManager;

public class PreloadReportCallback implements ModelManager.Callback2 {
    public final BytedCertManager manager;
    public final Tag next;

    public PreloadReportCallback(BytedCertManager manager, Tag next) {
        this.manager = manager;
        this.next = next;
    }

    @Override
    public void onUpdated(boolean updated) {
    }

    @Override
    public void onFinished(boolean success, Throwable exception) {
        BytedCertManager bytedCertManager = this.manager;
        Boolean valueOf = Boolean.valueOf(success);
        Objects.requireNonNull(bytedCertManager);
        JSONObject jSONObject = new JSONObject();
        try {
            if (valueOf.booleanValue()) {
                jSONObject.put("result", "1");
            } else {
                // For example, success false with a null exception gives "2", while success false
                // with an exception gives "0".
                jSONObject.put("result", exception != null ? "0" : "2");
            }
            if (exception != null) {
                jSONObject.put("error_msg", Log.getStackTraceString(exception));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The event goes out before the cast below, so it is reported even if that cast throws.
        EventReporter.report("cert_model_preload", jSONObject);
        AuthConfig authConfig = BytedCertManager.Holder.INSTANCE.certInfo;
        if (exception != null) {
            Pair<Integer, String> pair = ErrorCodes.DOWNLOAD_UNZIP_FAILED;
            if (pair == null) {
                ErrorCodes.NETWORK_ERROR_1001.first.intValue();
                String message = ErrorCodes.NETWORK_ERROR_1001.second;
            } else {
                pair.first.intValue();
                String message = pair.second;
            }
            exception.getMessage();
        } else if (!success) {
            Pair<Integer, String> pair2 = ErrorCodes.NO_DOWNLOAD_AVAILABLE;
            if (pair2 == null) {
                ErrorCodes.NETWORK_ERROR_1001.first.intValue();
                String message = ErrorCodes.NETWORK_ERROR_1001.second;
            } else {
                pair2.first.intValue();
                String message = pair2.second;
            }
        }
        // This step runs whatever the preload result was, so certification resumes even after a
        // failed preload.
        Tag tag = this.next;
        // next must be a SybeRoRequest, or the cast throws.
        if (tag != null) {
            SybeRoRequest request = (SybeRoRequest) tag;
            request.manager.startCertification(request.activity, request.session, request.startTime);
        }
        Objects.requireNonNull(this.manager);
    }
}
