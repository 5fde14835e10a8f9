package app.ui.binding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds final references to a form: a LinearLayout root, an inner content layout, the nested
 * EditInputBinding group, an image, a check box, a RecyclerView and three text views. getRoot
 * returns only the outer root; the nested group's own root comes from innerBinding.getRoot.
 */
public final class ExpandableFormBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    /**
     * Holds the nested group as a whole binding, so callers reach its views through chains such as
     * innerBinding.inputEdit, not through fields of this class.
     */
    public final EditInputBinding innerBinding;

    public final LinearLayout contentLayout;

    public final CheckBox checkBox;

    public final TextView firstText;

    public final ImageView imageView;

    public final RecyclerView recyclerView;

    public final TextView secondText;

    public final TextView titleText;

    /**
     * The content layout comes second and the nested binding third, ahead of the image. Title,
     * first and second text are all TextViews, and only their position separates them.
     */
    public ExpandableFormBinding(LinearLayout rootLayout, LinearLayout contentLayout,
            EditInputBinding innerBinding, ImageView imageView,
            TextView titleText, CheckBox checkBox,
            RecyclerView recyclerView, TextView firstText,
            TextView secondText) {
        this.rootLayout = rootLayout;
        this.innerBinding = innerBinding;
        this.contentLayout = contentLayout;
        this.checkBox = checkBox;
        this.firstText = firstText;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.secondText = secondText;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
