/*
 * Receives the boolean result of a permission request and, when it is granted and the presenter
 * holds a photo path, launches the presenter's crop launcher with a file Uri for that path.
 */
package app.room.crop;

import android.net.Uri;

import java.io.File;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.internal.Intrinsics;

public final class CropPermissionCallback implements ActivityResultCallback<Boolean> {
    public final ChangeRoomIconPresenter presenter;

    public CropPermissionCallback(ChangeRoomIconPresenter changeRoomIconPresenter) {
        this.presenter = changeRoomIconPresenter;
    }

    @Override
    public final void onActivityResult(Boolean obj) {
        ChangeRoomIconPresenter changeRoomIconPresenter = this.presenter;
        Boolean bool = obj;
        Intrinsics.checkNotNullParameter(changeRoomIconPresenter, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        // A denied result or a null photo path ends here without launching anything.
        if (bool.booleanValue()) {
            String str = changeRoomIconPresenter.getPhotoPath();
            if (str != null) {
                ActivityResultLauncher<Uri> launcher = changeRoomIconPresenter.cropLauncher;
                if (launcher != null) {
                    // The path is wrapped as a file-scheme Uri. cropLauncher must be set by this
                    // point, or an uninitialized-property error is thrown.
                    launcher.launch(Uri.fromFile(new File(str)), null);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("cropLauncher");
                    throw null;
                }
            }
        }
    }
}
