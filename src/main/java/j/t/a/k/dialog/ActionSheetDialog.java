/*
 * Builds a full-width dialog anchored to the bottom of the screen, with three buttons: take photo,
 * pick picture and cancel. The button views are exposed as public fields so the caller can attach
 * its own click handlers.
 */
package j.t.a.k.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.android.pi.R;

public class ActionSheetDialog extends BaseDialog {
    public TextView takePhotoView;
    public TextView pickPictureView;
    public TextView cancelView;

    /**
     * No click listeners are set here, so the buttons do nothing until the caller attaches
     * handlers. Tapping outside the dialog or pressing back still dismisses it.
     */
    public ActionSheetDialog(Activity activity) {
        super(activity, R.style.byted_common_dialog_style);
        setContentView(R.layout.byted_button_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        takePhotoView = findViewById(R.id.btn_take_photo);
        pickPictureView = findViewById(R.id.btn_pick_picture);
        cancelView = findViewById(R.id.btn_cancel);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.byted_btn_fade);
        }
    }
}
