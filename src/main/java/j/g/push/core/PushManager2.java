/*
 * Contract for one push channel: check its config, register or unregister, test availability,
 * track, and set an alias, each for an int push type.
 */
package j.g.push.core;

import android.content.Context;

public interface PushManager2 {
   boolean checkThirdPushConfig(String config, Context context) throws Exception;

   void registerPush(Context context, int pushType);

   void unregisterPush(Context context, int pushType);

   boolean isPushAvailable(Context context, int pushType);

   void trackPush(Context context, int pushType, Object extra);

   void setAlias(Context context, String alias, int pushType);
}
