/*
 * A Toast subclass that adds only a constructor passing the context through.
 */
package app.ui.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

}
