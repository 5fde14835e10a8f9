/*
 * Contract for listing component names and applying an icon resource to a component; applying may
 * fail with BadgeException.
 */
package app.quavinex;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentRegistry {

    List<String> getComponentNames();

    void applyComponent(Context context, ComponentName componentName, int iconRes) throws BadgeException;
}
