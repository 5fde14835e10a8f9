package app.ui.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import g.b0.ViewBinding;

/**
 * Binding for an input layout: title, subtitle, an EditText, and an actions row holding an action
 * view.
 */
public final class PiInputBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull public final TextView titleView;

    @NonNull public final TextView subtitleView;

    @NonNull public final EditText inputField;

    @NonNull public final LinearLayout actionsLayout;

    @NonNull public final TextView actionView;

    /**
     * Three TextView parameters share a type, so passing title, subtitle and action in the wrong
     * order compiles without error.
     */
    public PiInputBinding(@NonNull FrameLayout rootView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull EditText inputField, @NonNull LinearLayout actionsLayout, @NonNull TextView actionView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.inputField = inputField;
        this.actionsLayout = actionsLayout;
        this.actionView = actionView;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}
