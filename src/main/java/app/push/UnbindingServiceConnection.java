/*
 * A service connection that unbinds itself as soon as the service connects, so the binding is
 * released right after it is established.
 */
package app.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class UnbindingServiceConnection implements ServiceConnection {

  public final Context context;

  public UnbindingServiceConnection(PushRegistrar owner, Context context) {
    this.context = context;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // do nothing
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    try {
      // Any error from unbinding is swallowed, such as the IllegalArgumentException Android throws
      // when the connection is no longer bound.
      context.unbindService(this);
    } catch (Throwable err) {
      // Do nothing
    }
  }
}
