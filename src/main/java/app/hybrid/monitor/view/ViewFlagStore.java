/*
 * Maps each View to named boolean flags in a WeakHashMap, so an entry can be dropped once its View
 * is no longer strongly referenced.
 */
package app.hybrid.monitor.view;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewFlagStore {
    public Map<View, Map<String, Boolean>> viewFlags = new WeakHashMap<>();

}
