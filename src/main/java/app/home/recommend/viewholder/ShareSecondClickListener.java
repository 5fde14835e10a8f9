package app.home.recommend.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import g.q.s;
import l.b0.r.b.p0.m.k1.c;
import l.x.c.Intrinsics;

public final class ShareSecondClickListener implements View.OnClickListener {
    public final ShareResultCallback callback;
    public final Fragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment fragment2 = this.fragment;
        ShareResultCallback shareResultCallback = this.callback;
        Intrinsics.OooO0o0(fragment2, "$fragment");
        Intrinsics.OooO0o0(shareResultCallback, "$shareResultCallback");
        c.o0ooOoO(s.OooO00o(fragment2), null, null, new AddFriendQqShareTask(fragment2, shareResultCallback, null), 3, null);
    }

    public ShareSecondClickListener(Fragment fragment2, ShareResultCallback shareResultCallback) {
        this.fragment = fragment2;
        this.callback = shareResultCallback;
    }
}
