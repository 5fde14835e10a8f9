/*
 * Push provider that loads its PushManager2 by class name through reflection when create runs. It
 * asks its checker once whether the channel can push, and caches the answer.
 */
package j.g.push.core;

import app.hybrid.monitor.util.CommonUtils;
import app.push.check.BasePushChecker;
import app.device.rom2.LazyHolder;
import app.device.rom2.BdPushLog;

public class ReflectivePushProvider extends LazyHolder implements PushProvider {
   public int pushType;
   public String name;
   public String className;
   public PushManager2 pushManager;
   public BasePushChecker supportChecker;
   /**
    * Together with supported, caches the checker result so it is computed at most once.
    */
   public boolean checked;
   public boolean supported;

   public ReflectivePushProvider(int pushType, String className, String name, BasePushChecker supportChecker) {
      this.pushType = pushType;
      this.className = className;
      this.name = name;
      this.supportChecker = supportChecker;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getClassName() {
      return className;
   }

   @Override
   public PushManager2 getPushManager() {
      return pushManager;
   }

   @Override
   public Object create(Object... args) {
      // With an empty class name nothing is loaded and pushManager stays null.
      if(!CommonUtils.isEmptyString(className)) {
         try {
            // Needs an accessible no-argument constructor; any failure is logged rather than
            // thrown.
            Object t = Class.forName(className).newInstance();
            // An object that is not a PushManager2 leaves pushManager unchanged, yet the success
            // line is still logged.
            if(t instanceof PushManager2) {
               pushManager = (PushManager2)t;
            }

            BdPushLog.logDebug("PushManager", "load PushManagerImpl success: " + className);
         } catch (Throwable e) {
            BdPushLog.logError("PushManager", CommonUtils.newBuilderWithText("load PushManagerImpl exception: ").append(className).append(" exception is:").append(e).toString());
         }
      }

      // Returns the provider itself, not the loaded manager.
      return this;
   }

   @Override
   public boolean isSupport() {
      // Checked once and cached; calling before create hands the checker a null pushManager.
      if(!checked) {
         // The answer is cached even when pushManager was null at this point.
         supported = supportChecker.checkPushable(pushManager, pushType);
         checked = true;
      }

      return supported;
   }
}
