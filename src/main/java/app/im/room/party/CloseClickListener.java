package app.im.room.party;

import android.view.View;

import com.bytedance.android.pi.im.activity.PartyRangeActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler that closes the party range activity it was created with.
 */
public final class CloseClickListener implements View.OnClickListener {

    public final PartyRangeActivity activity;

    public CloseClickListener(PartyRangeActivity partyRangeActivity) {
        this.activity = partyRangeActivity;
    }

    @Override
    public final void onClick(View view) {
        int state = PartyRangeActivity.staticState;
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        // finish ends the activity, so the click closes this screen and leaves whatever is beneath
        // it.
        this.activity.finish();
    }
}
