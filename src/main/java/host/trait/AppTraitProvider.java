package host.trait;

import android.content.Context;

/**
 * Supplied by the host app (DeviceFacade.appTraitProvider): the "app_trait" value that device
 * registration and the activation report send along, if any.
 */
public interface AppTraitProvider {
    String getAppTrait(Context context);
}
