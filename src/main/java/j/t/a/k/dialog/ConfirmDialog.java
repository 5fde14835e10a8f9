/*
 * Centered confirmation dialog with a message and cancel and confirm buttons. The constructor
 * wires each button to a listener class that dismisses the dialog and then reports the choice
 * through the ChoiceListener field. That field is optional and is set by the caller after
 * construction.
 */
package j.t.a.k.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.android.pi.R;

public class ConfirmDialog extends BaseDialog {
    public TextView messageView;
    public TextView cancelView;
    public TextView confirmView;

    /**
     * May stay null; both button handlers check it before calling, so in that case the buttons
     * only dismiss.
     */
    public ChoiceListener listener;

    public interface ChoiceListener {
        void onCancel();

        void onConfirm();
    }

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.byted_common_dialog_style);
        setContentView(R.layout.byted_common_dialog);
        messageView = findViewById(R.id.tv_message);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(new CancelClickListener(this));
        confirmView.setOnClickListener(new ConfirmClickListener(this));
        setCanceledOnTouchOutside(true);
        // Closing by an outside tap or a back press goes through neither button handler, so the
        // listener is not called in those cases.
        setCancelable(true);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.byted_btn_fade);
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    public void show() {
        super.show();
    }
}
