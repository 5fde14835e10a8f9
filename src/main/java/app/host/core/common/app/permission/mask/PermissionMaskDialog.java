package app.host.core.common.app.permission.mask;

import android.app.Dialog;
import android.content.Context;

/**
 * The mask dialog shown over an activity while permissions are requested.
 */
public class PermissionMaskDialog extends Dialog {
    public PermissionMaskDialog(Context context) {
        super(context);
    }
}
