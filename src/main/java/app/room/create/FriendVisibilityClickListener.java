/*
 * Click handler that passes the first radio button of the owning fragment's header binding to
 * selectShareType. The view that was clicked is ignored.
 */
package app.room.create;

import android.view.View;
import android.widget.RadioButton;

import app.ui.binding2.EditInputBinding;

import kotlin.jvm.internal.Intrinsics;

public final class FriendVisibilityClickListener implements View.OnClickListener{
    public final CreateRoomFragment owner;


    @Override
    public final void onClick(View view) {
        CreateRoomFragment fragment = owner;
        int initialState = CreateRoomFragment.INITIAL_STATE;
        // A null owner throws here, before any binding is read.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        EditInputBinding headBinding = fragment.headBinding;
        // A click while headBinding is still null throws UninitializedPropertyAccessException
        // instead of reaching selectShareType. The throw null after it is never reached.
        if (headBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("headBinding");
            throw null;
        }
        RadioButton radioButton = headBinding.firstRadio;
        Intrinsics.checkNotNullExpressionValue(radioButton, "headBinding.radioFriend");
        fragment.selectShareType(radioButton);
    }

    public FriendVisibilityClickListener(CreateRoomFragment owner) {
        this.owner = owner;
    }
}
