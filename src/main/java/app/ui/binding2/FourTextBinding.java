/*
 * Holds final references to a LinearLayout with four text views and a divider view. getRoot
 * returns the LinearLayout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FourTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final View dividerView;

    public final TextView firstText;

    public final TextView fourthText;

    public final TextView secondText;

    public final TextView thirdText;

    /**
     * The four TextViews come in first to fourth order and the divider comes last. Because all
     * four texts share one type, any swap among them compiles and binds the wrong view.
     */
    public FourTextBinding(LinearLayout rootLayout, TextView firstText,
            TextView secondText, TextView thirdText,
            TextView fourthText, View dividerView) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.firstText = firstText;
        this.fourthText = fourthText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
