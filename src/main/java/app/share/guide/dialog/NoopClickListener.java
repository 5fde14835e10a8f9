/*
 * Click listener whose only action is to check that its TokenImageDialog reference is non-null,
 * throwing NullPointerException when it is null.
 */
package app.share.guide.dialog;

import android.view.View;

import java.util.Objects;

/**
 * Guide dialog listener
 */
public class NoopClickListener implements View.OnClickListener {

    public final TokenImageDialog dialog;

    public NoopClickListener(TokenImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(dialog);
    }
}
