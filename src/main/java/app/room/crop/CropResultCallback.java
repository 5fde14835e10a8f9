/*
 * Receives a Uri result and passes it straight to the presenter's crop launcher; a null Uri
 * launches nothing.
 */
package app.room.crop;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.internal.Intrinsics;

public final class CropResultCallback implements ActivityResultCallback<Uri> {
    public final ChangeRoomIconPresenter presenter;

    public CropResultCallback(ChangeRoomIconPresenter changeRoomIconPresenter) {
        this.presenter = changeRoomIconPresenter;
    }

    @Override
    public final void onActivityResult(Uri obj) {
        ChangeRoomIconPresenter changeRoomIconPresenter = this.presenter;
        Uri uri = obj;
        Intrinsics.checkNotNullParameter(changeRoomIconPresenter, "this$0");
        if (uri != null) {
            ActivityResultLauncher<Uri> launcher = changeRoomIconPresenter.cropLauncher;
            // cropLauncher must be set before a non-null result arrives, or an
            // uninitialized-property error is thrown.
            if (launcher != null) {
                launcher.launch(uri, null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("cropLauncher");
                throw null;
            }
        }
    }
}
