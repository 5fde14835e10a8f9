/*
 * Click handler that only dismisses the KnowDialog it was built with.
 */
package j.t.a.k.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final KnowDialog dialog;

    public DismissClickListener(KnowDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
