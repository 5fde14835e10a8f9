/*
 * A Toast subclass that only passes the context to Toast.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

public class PlainToast extends Toast {
    public PlainToast(Context context) {
        super(context);
    }
}
