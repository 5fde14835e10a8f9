package app.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import app.permission.PermissionHelper;
import app.permission3.PermissionChecker;
import app.permission3.PermissionRequester;
import app.permission3.PermissionStatus;
import kotlin.Unit;

/** Asks for runtime permissions through the app's permission page and reports each to the requester. */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && PermissionChecker.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Fragment fragment, String[] permissions, final PermissionRequester requester) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        requester.pendingPermissions.addAll(Arrays.asList(permissions));
        PermissionHelper.INSTANCE.requestPermissions(activity, "", permissions,
                granted -> dispatch(requester, granted, PermissionStatus.GRANTED),
                denied -> dispatch(requester, denied, PermissionStatus.DENIED),
                denied -> dispatch(requester, denied, PermissionStatus.DENIED));
    }

    private static Unit dispatch(PermissionRequester requester, String[] permissions, PermissionStatus status) {
        for (String permission : permissions) {
            requester.dispatchResult(permission, status);
        }
        return Unit.INSTANCE;
    }
}
