/*
 * Wraps a chromium prerender manager instance behind the PrerenderManager interface; the instance
 * is created by reflection from the given context's class loader. Each method fetches its Method
 * from the static cache by name and invokes it on that instance. If the class could not be loaded
 * or instantiated, or if the name is missing from the cache, the call does nothing. Exceptions
 * thrown by the invocation are only logged.
 */
package app.webkit.loader.core.bridge;

import android.content.Context;

import com.bytedance.lynx.webview.glue.PrerenderManager;

import app.net.probe.PluginInstallUtils;
import app.net.probe.WebViewLogger;

import java.lang.reflect.Method;
import java.util.Map;

public class ReflectivePrerenderManager implements PrerenderManager {
   // Methods of the chromium implementation, looked up by name
   public static Map<String, Method> methodCache = PluginInstallUtils.buildMethodMap(PrerenderManager.class, "com.bytedance.webview.chromium.PrerenderManagerImpl");

   public Object target;	

   public ReflectivePrerenderManager(Context context) {
      try {
         // Passing false defers static initialization until newInstance runs. Loading through the
         // context's class loader means the class is found wherever that loader can see it. On any
         // failure the target stays null, which turns every later call into a no-op.
         Class impl = Class.forName(
            "com.bytedance.webview.chromium.PrerenderManagerImpl",
            false,
            context.getClassLoader()
         );
         this.target = impl.newInstance();
      } catch (Exception e) {
         WebViewLogger.logInfo("TT_WEBVIEW", "get PrerenderManager failure");
      }
   }

   @Override
   public void clearQueuedPrefetchToMemory() {
      Method method = methodCache.get("clearQueuedPrefetchToMemory");
      if (this.target != null && method != null) {
         try {
            method.invoke(this.target);
         } catch (Exception e) {
            WebViewLogger.logInfo("TT_WEBVIEW", "PrerenderManager.clearQueuedPrefetchToMemory error");
         }
      }
   }

   @Override
   public void destroy() {
      Method method = methodCache.get("destroy");

      if (this.target != null && method != null) {
         try {
            method.invoke(this.target);
         } catch (Exception e) {
            WebViewLogger.logInfo("TT_WEBVIEW", "PrerenderManager.destroy error");
         }
      }

   }

   @Override
   public void prefetchToMemory(String url, int count) {
      Method method = methodCache.get("prefetchToMemory");

      if (this.target != null && method != null) {
         try {
            // The count is autoboxed into an Integer for the reflective call.
            method.invoke(this.target, url, count);
         } catch (Exception e) {
            WebViewLogger.logInfo("TT_WEBVIEW", "PrerenderManager.prefetchToMemory error");
         }
      }
   }

   @Override
   public void removePrefetchToMemory(String url) {
      Method method = methodCache.get("removePrefetchToMemory");

      if (this.target != null && method != null) {
         try {
            method.invoke(this.target, url);
         } catch (Exception e) {
            WebViewLogger.logInfo("TT_WEBVIEW", "PrerenderManager.removePrefetchToMemory error");
         }
      }
   }

   @Override
   public void setClient(Object client) {
      // Both setClient overloads fetch the same cache entry by name, so whichever overload is
      // called invokes the single Method stored under that name; the argument is passed through
      // unchanged.
      Method method = methodCache.get("setClient");

      if (this.target != null && method != null) {
         try {
            method.invoke(this.target, client);
         } catch (Exception e) {
            WebViewLogger.logInfo("TT_WEBVIEW", "PrerenderManager.setClient error");
         }
      }
   }

   @Override
   public void setClient(Client client) {
      Method method = methodCache.get("setClient");

      if (this.target != null && method != null) {
         try {
            method.invoke(this.target, client);
         } catch (Exception e) {
            WebViewLogger.logInfo("TT_WEBVIEW", "PrerenderManager.setClient error");
         }
      }
   }
}
