/*
 * Click handler for choosing a picture from the album. On the manager's main handler, it requests
 * storage read and write permission. onStart reports PERMISSION_DENIED. onStop records and reports
 * from_album, then either uploads a fixed test image or opens the system picker, and finally
 * closes the dialog.
 */
package app.verify.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.knot.base.Context;
import com.ss.android.bytedcert.manager.AutoTestManager;

import app.auth.upload.BytedCertManager;
import app.listener3.StateListener;
import app.constants.ErrorCodes;
import app.util.device.AppUtils;

public class GalleryClickListener implements View.OnClickListener {
    public final VerifyPresenter presenter;
    public final Activity activity;

    public GalleryClickListener(VerifyPresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BytedCertManager manager = BytedCertManager.Holder.INSTANCE;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AppUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new StateListener() {
                    @Override
                    public void onStart() {
                        presenter.onFailure(ErrorCodes.PERMISSION_DENIED);
                    }

                    @Override
                    public void onStop() {
                        BytedCertManager.Holder.INSTANCE.lastMessage = "from_album";

                        presenter.reportEvent("from_album");
                        // Automated tests supply fixed image paths instead of opening the gallery
                        if (AutoTestManager.getInstance().isAutoTest() &&
                                !TextUtils.isEmpty(AutoTestManager.getInstance().getFrontImagePath()) &&
                                !TextUtils.isEmpty(AutoTestManager.getInstance().getBackImagePath())) {
                            // This branch runs only when both test paths are non-empty. A cardSide
                            // equal to "front" selects the front path; any other value, including
                            // null, selects the back path.
                            presenter.uploadLocalImage("front".equals(presenter.cardSide) ?
                                    AutoTestManager.getInstance().getFrontImagePath() : AutoTestManager.getInstance().getBackImagePath());
                        } else {
                            // ACTION_PICK on the external images URI lets the user choose one
                            // image, and the result comes back under request code 2.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            AppUtils.startActivityForResult(Context.createInstance(activity, null,
                                    "com/ss/android/bytedcert/helper/PickPhotoHelper", "startPickPhoto", ""), intent, 2);
                        }
                        // Reached on both branches, after the upload or the picker has been
                        // started.
                        presenter.dialog.dismiss();
                    }
                });
            }
        };
        Handler handler = manager.mainHandler;
        // Without a handler, the click does nothing.
        if (handler != null) {
            handler.post(task);
        }
    }
}
