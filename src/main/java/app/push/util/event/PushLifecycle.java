/*
 * Service contract with a single init step that receives an Android context.
 */
package app.push.util.event;

import android.content.Context;

import service.Service2;

public interface PushLifecycle extends Service2 {
  void init(Context context);
}
