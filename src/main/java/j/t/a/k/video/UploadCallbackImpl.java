/*
 * Handles the result of a video upload started from VideoPlayFragment. On success it asks the host
 * activity to leave the page and show the result. On failure it leaves the page and shows a step
 * report with exit and re-upload choices. Exit deletes the local video and reports a
 * video-upload-failed result. Re-upload sends the same request again with a fresh instance of this
 * callback, so every retry ends up here again.
 */
package j.t.a.k.video;

import app.constants.ErrorCodes;
import j.t.a.k.dialog.ConfirmDialog;
import app.listener3.ResultListener2;
import app.verify.result.ApiResponse;
import app.thread2.ExecutorTask;
import app.sybero.ui.SybeRoCallback;
import app.auth.upload.AuthRequester;
import app.auth.upload.SaveCertVideoTask;

import com.bytedance.android.pi.R;

import java.util.HashMap;
import java.util.Map;

public class UploadCallbackImpl implements ResultListener2 {
    public final VideoPlayFragment fragment;
    /**
     * Form fields and file map of the original upload, kept so a retry sends exactly the same
     * request, including the video bytes read at the first attempt.
     */
    public final HashMap params;
    public final Map extraParams;

    public UploadCallbackImpl(VideoPlayFragment fragment, HashMap params, Map extraParams) {
        this.fragment = fragment;
        this.params = params;
        this.extraParams = extraParams;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse.success) {
            if (fragment.getActivity() != null) {
                ((SybeRoCallback) fragment.getActivity()).exitPage();
            }
            if (fragment.getActivity() != null) {
                ((SybeRoCallback) fragment.getActivity()).showResult(apiResponse);
            }
        } else {
            if (fragment.getActivity() != null) {
                ((SybeRoCallback) fragment.getActivity()).exitPage();
                ((SybeRoCallback) fragment.getActivity()).
                        reportStep(fragment.getString(R.string.byted_upload_fail),
                                fragment.getString(R.string.byted_exit_veri),
                                fragment.getString(R.string.byted_re_upload),
                                new ConfirmDialog.ChoiceListener() {
                                    @Override
                                    public void onCancel() {
                                        // Deletes the recorded video through an ExecutorTask, then
                                        // reports the upload-failure code.
                                        new ExecutorTask(new CleanupTask(fragment)).execute();
                                        if (fragment.getActivity() != null) {
                                            ((SybeRoCallback) fragment.getActivity()).
                                                    showResult(new ApiResponse(ErrorCodes.VIDEO_UPLOAD_FAILED));
                                        }
                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (fragment.getActivity() != null) {
                                            ((SybeRoCallback) fragment.getActivity()).startLive();
                                            ((SybeRoCallback) fragment.getActivity()).hideLoading();
                                        }
                                        AuthRequester requester = AuthRequester.InstanceHolder.instance;
                                        // A new callback holding the same maps is used, so a
                                        // second failure brings the same choice dialog back.
                                        UploadCallbackImpl retryCallback = new UploadCallbackImpl(fragment, params, extraParams);
                                        new SaveCertVideoTask(requester, params, extraParams, retryCallback).execute();
                                    }
                                });
            }
        }
    }
}
