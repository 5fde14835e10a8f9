/*
 * Centered acknowledgement dialog with a single button that only dismisses it. It can also be
 * closed by tapping outside or pressing back.
 */
package j.t.a.k.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.android.pi.R;

public class KnowDialog extends BaseDialog {

    public TextView knowView;

    public KnowDialog(Activity activity) {
        super(activity, R.style.byted_common_dialog_style);
        setContentView(R.layout.byted_jsb_img_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        knowView = findViewById(R.id.i_know);
        // The lookup result is checked, so a layout without that id still gives a working dialog
        // that closes only by outside tap or back press.
        if (knowView != null) {
            knowView.setOnClickListener(new DismissClickListener(this));
        }

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.byted_btn_fade);
        }
    }
}
