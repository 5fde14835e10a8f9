package app.ui.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for an input layout: a title, an EditText and a left and a right button, all inside an
 * input container that the dialog moves above the keyboard.
 */
public final class PiInputBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull public final TextView leftButton;

    @NonNull public final TextView rightButton;

    @NonNull public final EditText inputField;

    @NonNull public final LinearLayout inputContainer;

    @NonNull public final TextView titleView;

    /**
     * Three TextView parameters share a type, so passing the buttons and the title in the wrong
     * order compiles without error.
     */
    public PiInputBinding(@NonNull FrameLayout rootView, @NonNull TextView leftButton, @NonNull TextView rightButton, @NonNull EditText inputField, @NonNull LinearLayout inputContainer, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.inputField = inputField;
        this.inputContainer = inputContainer;
        this.titleView = titleView;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}
