/*
 * View binding for a text message layout, built from an existing view by bind. bind finds the
 * content TextView by its resource id and casts the given view to the ConstraintLayout root.
 */
package app.im.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

public final class TextMessageBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final TextView textContent;

    public TextMessageBinding(ConstraintLayout root, TextView textContent) {
        this.root = root;
        this.textContent = textContent;
    }

    public static TextMessageBinding bind(View view) {
        TextView textView = view.findViewById(R.id.tv_msg_text_content);
        // A missing content view fails at once with a NullPointerException naming the resource. A
        // root that is not a ConstraintLayout fails at the cast with a ClassCastException.
        if (textView == null) {
            String missingId = view.getResources().getResourceName(R.id.tv_msg_text_content);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        return new TextMessageBinding((ConstraintLayout) view, textView);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
