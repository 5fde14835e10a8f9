/*
 * Holds final references to an input section: a LinearLayout root, an EditText with a label, and
 * two ConstraintLayout option containers with two radio buttons. Another binding embeds it as a
 * nested object.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class EditInputBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final EditText inputEdit;

    public final TextView labelText;

    public final ConstraintLayout firstOption;

    public final ConstraintLayout secondOption;

    public final RadioButton firstRadio;

    public final RadioButton secondRadio;

    /**
     * After the root and input, the arguments come as label, first option, second option, first
     * radio, second radio. The two ConstraintLayouts share a type, and so do the two RadioButtons,
     * so a swap within either pair compiles silently.
     */
    public EditInputBinding(LinearLayout rootLayout, EditText inputEdit,
            TextView labelText, ConstraintLayout firstOption,
            ConstraintLayout secondOption, RadioButton firstRadio,
            RadioButton secondRadio) {
        this.rootLayout = rootLayout;
        this.inputEdit = inputEdit;
        this.labelText = labelText;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
