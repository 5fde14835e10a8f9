package app.room.crop;

import android.net.Uri;

import l.x.c.j_2;

/**
 * Forwards a picked image Uri to the presenter's crop launcher.
 */
public final class CropResultCallback implements g.a.g.a {
    public final ChangeRoomIconPresenter presenter;

    public CropResultCallback(ChangeRoomIconPresenter changeRoomIconPresenter) {
        this.presenter = changeRoomIconPresenter;
    }

    @Override
    public final void OooO00o(Object obj) {
        ChangeRoomIconPresenter changeRoomIconPresenter = this.presenter;
        Uri uri = (Uri) obj;
        j_2.OooO0o0(changeRoomIconPresenter, "this$0");
        // A null result starts no crop.
        if (uri != null) {
            g.a.g.b<Uri> launcher = changeRoomIconPresenter.cropBgLauncher;
            if (launcher != null) {
                launcher.OooO00o(uri, null);
            } else {
                j_2.OooOO0o("cropBgLauncher");
                throw null;
            }
        }
    }
}
