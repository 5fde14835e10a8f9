/*
 * Callback for an image load, given the resulting drawable and any error.
 */
package ui.image;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

    void onResult(Drawable result, Throwable e);

}
