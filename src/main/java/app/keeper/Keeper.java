/*
 * Contract for the component that KeeperManager loads by reflection and then registers with the
 * application context and the push handler.
 */
package app.keeper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

public interface Keeper {

    void register(Context context, Handler handler);

    boolean isEnabled();

    void initialize(Context context);

    boolean isPackageInstalled(Context context, String packageName) throws PackageManager.NameNotFoundException;
}
