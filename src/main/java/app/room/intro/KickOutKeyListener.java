/*
 * Routes key events from the user info card's dialog to the interceptor that the card returns from
 * getUserRepository, passing the card's activity and the dialog window's decor view. The key down
 * and key up branches work alike and differ only in which interceptor method they call. When the
 * card has no activity the event is not consumed. When the card has an activity but no
 * interceptor, obj stays null and the event is not consumed either.
 */
package app.room.intro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import app.im.service.KeyEventInterceptor;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class KickOutKeyListener implements DialogInterface.OnKeyListener {
    public final UserInfoCard card;

    public KickOutKeyListener(UserInfoCard userInfoCard) {
        this.card = userInfoCard;
    }

    // Hands key down and key up events to the card's interceptor; consumed only when it returns true.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        UserInfoCard userInfoCard = this.card;
        UserInfoCard.Companion companion = UserInfoCard.Companion;
        Intrinsics.checkNotNullParameter(userInfoCard, "this$0");
        int action = keyEvent.getAction();
        // window and obj start as null and serve both branches; obj stays null unless an
        // interceptor is called.
        Window window = null;
        Object obj = null;
        // Any other action, such as ACTION_MULTIPLE, is never consumed.
        if (action == KeyEvent.ACTION_DOWN) {
            FragmentActivity activity = userInfoCard.getActivity();
            if (activity != null) {
                KeyEventInterceptor keyEventInterceptor = userInfoCard.getUserRepository();
                if (keyEventInterceptor != null) {
                    Dialog dialog = userInfoCard.getDialog();
                    if (dialog != null) {
                        window = dialog.getWindow();
                    }
                    // A card whose dialog is null, or whose dialog has no window, fails this check
                    // and throws, so an intercepted key needs a dialog with a window.
                    Intrinsics.checkNotNull(window);
                    View decorView = window.getDecorView();
                    Intrinsics.checkNotNullExpressionValue(decorView, "dialog?.window!!.decorView");
                    Intrinsics.checkNotNullExpressionValue(keyEvent, "event");
                    obj = keyEventInterceptor.onKeyDown(activity, decorView, i, keyEvent);
                }
                // Only a result equal to Boolean.TRUE consumes the key; false, null or any other
                // object leaves it to the dialog's own handling.
                return Intrinsics.areEqual(obj, Boolean.TRUE);
            }
        } else if (action == KeyEvent.ACTION_UP) {
            FragmentActivity activity2 = userInfoCard.getActivity();
            if (activity2 != null) {
                KeyEventInterceptor keyEventInterceptor2 = userInfoCard.getUserRepository();
                if (keyEventInterceptor2 != null) {
                    Dialog dialog2 = userInfoCard.getDialog();
                    if (dialog2 != null) {
                        window = dialog2.getWindow();
                    }
                    Intrinsics.checkNotNull(window);
                    View decorView2 = window.getDecorView();
                    Intrinsics.checkNotNullExpressionValue(decorView2, "dialog?.window!!.decorView");
                    Intrinsics.checkNotNullExpressionValue(keyEvent, "event");
                    // Key up goes to onKeyUp with the same arguments, so the interceptor sees both
                    // the press and the release.
                    obj = keyEventInterceptor2.onKeyUp(activity2, decorView2, i, keyEvent);
                }
                return Intrinsics.areEqual(obj, Boolean.TRUE);
            }
        }
        // This is also reached when the card's activity is null in either branch.
        return false;
    }
}
