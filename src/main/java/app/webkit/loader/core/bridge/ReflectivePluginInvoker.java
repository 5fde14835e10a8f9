/*
 * Forwards the plugin invoker interface to an object of the chromium plugin class through
 * reflection. The Method objects are looked up once, when the class loads, into a static map keyed
 * by method name. Each call returns false or null when the target or the method is absent, or when
 * the invocation throws.
 */
package app.webkit.loader.core.bridge;

import com.bytedance.lynx.webview.glue.ITTWebViewPluginInvoker;

import app.net.probe.PluginInstallUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class ReflectivePluginInvoker implements ITTWebViewPluginInvoker {
   public static Map<String, Method> methodCache = PluginInstallUtils.buildMethodMap(ReflectivePluginInvoker.class, "com.bytedance.webview.chromium.plugin.TTWebPluginInvoker"
		);

   public Object target;

   public ReflectivePluginInvoker(Object object) {
      this.target = object;
   }

   @Override
   public boolean inform(String name, Object data) {
      Method method = methodCache.get("inform");
      boolean result=false; 
	  if (this.target != null && method != null) { 
		try { 
			// The cast unboxes the returned Boolean; a null return throws here and is caught,
			// which gives false.
			result = (boolean) method.invoke(this.target, name, data); 
		} catch (Exception e) { 
			result=false; 
		} 
	}
	return result;
   }

   @Override
   public Object query(String name) {
      Method method = methodCache.get("query");
      Object result=null; 
	  if (this.target != null && method != null) { 
		try { 
			result = method.invoke(this.target, name); 
		} catch (Exception e) { 
			result=null; 
		} 
	}
	return result;
   }
}
