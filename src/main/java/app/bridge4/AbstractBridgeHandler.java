/*
 * Abstract base for objects that both handle weak-handler messages and act as bridge Android
 * objects; the nested marker type is empty.
 */
package app.bridge4;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bridge.api.IAndroidObject;

public abstract class AbstractBridgeHandler implements WeakHandler.IHandler, IAndroidObject {

    public static class Marker {}
}
