/*
 * Token dialog variant with no cover picture: it uses its own layout and only lets the title wrap
 * to three lines, where the picture variants allow two.
 */
package j.g.x0.a.b.c.l.e.tokendialogs;

import android.app.Activity;
import android.widget.TextView;

import com.bytedance.android.pi.R;

public class NoPicTokenDialog extends BaseTokenDialog {
    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public int getLayoutId() {
        return R.layout.share_sdk_article_nopic_login_token_dialog;
    }

    /**
     * Nothing to wire, since this layout has no cover view.
     */
    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public void setupCoverClick() {
    }

    public NoPicTokenDialog(Activity activity) {
        super(activity);
    }

    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public void loadCoverImage() {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setMaxLines(3);
        }
    }
}
