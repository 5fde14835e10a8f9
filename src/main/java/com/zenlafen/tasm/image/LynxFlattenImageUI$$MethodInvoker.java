package com.zenlafen.tasm.image;

import androidx.annotation.Keep;

import com.zenlafen.react.bridge.Callback;
import com.zenlafen.react.bridge.ReadableMap;

import app.util.CommonUtils;
import j.n.h.v.e0.a;

/**
 * Dispatches a named method call from the bridge onto a LynxFlattenImageUI, passing the params
 * and, where the target takes one, the callback.
 */
@Keep
public class LynxFlattenImageUI$$MethodInvoker implements a<LynxFlattenImageUI> {
  public LynxFlattenImageUI$$MethodInvoker() {
  }

  @Override
  public void invoke(LynxFlattenImageUI c, String method, ReadableMap params, Callback callback) {
    try {
      byte methodIndex = -1;
      // The hashCode switch narrows the name to one candidate and equals confirms it, since
      // different strings can share a hash; any unmatched name leaves methodIndex at -1.
      switch(method.hashCode()) {
      case -357431021:
        if(method.equals("boundingClientRect")) {
           methodIndex = 0;
        }
        break;
      case 1419773105:
        if(method.equals("requestUIInfo")) {
           methodIndex = 1;
        }
        break;
      case 1908871954:
        if(method.equals("scrollIntoView")) {
           methodIndex = 2;
        }
      }

      switch(methodIndex) {
      case 0:
        c.boundingClientRect(params, callback);
        break;
      case 1:
        c.requestUIInfo(params, callback);
        break;
      case 2:
        c.scrollIntoView(params);
        break;
      default:
        // Unknown names, such as "focus", report 3 through the callback instead of throwing.
        callback.invoke(3);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception from the target method is rethrown unchecked with the method name appended.
      throw new RuntimeException(CommonUtils.appendExceptionString(e, CommonUtils.buildThreeStrings("invokeMethod error: ", method, "\n")));
    }
  }
}
