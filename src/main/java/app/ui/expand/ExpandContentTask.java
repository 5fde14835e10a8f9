/*
 * Runnable that, when run, adds one to the view's contentSetCount and then passes the stored text
 * to setContent, in that order.
 */
package app.ui.expand;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

public final class ExpandContentTask implements Runnable {

    public final ExpandableTextView view;
    public final CharSequence content;

    public ExpandContentTask(ExpandableTextView view, CharSequence content) {
        this.view = view;
        this.content = content;
    }

    @Override
    public final void run() {
        this.view.contentSetCount++;
        this.view.setContent(this.content);
    }
}
