package app.room.crop;

import android.net.Uri;

import java.io.File;

import l.x.c.j_2;

/**
 * Once permission is granted, starts cropping the photo stored at the presenter's photoPath.
 */
public final class CropPermissionCallback implements g.a.g.a {
    public final ChangeRoomIconPresenter presenter;

    public CropPermissionCallback(ChangeRoomIconPresenter changeRoomIconPresenter) {
        this.presenter = changeRoomIconPresenter;
    }

    @Override
    public final void OooO00o(Object obj) {
        ChangeRoomIconPresenter changeRoomIconPresenter = this.presenter;
        Boolean bool = (Boolean) obj;
        j_2.OooO0o0(changeRoomIconPresenter, "this$0");
        j_2.OooO0Oo(bool, "it");
        // Denied permission or a missing photo path starts nothing.
        if (bool.booleanValue()) {
            String str = changeRoomIconPresenter.photoPath;
            if (str != null) {
                g.a.g.b<Uri> launcher = changeRoomIconPresenter.cropBgLauncher;
                if (launcher != null) {
                    // The stored path is passed to the launcher as a file Uri.
                    launcher.OooO00o(Uri.fromFile(new File(str)), null);
                } else {
                    j_2.OooOO0o("cropBgLauncher");
                    throw null;
                }
            }
        }
    }
}
