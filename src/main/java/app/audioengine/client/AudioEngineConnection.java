/*
 * Binds a client to the audio engine service and turns the connection's lifecycle into integer
 * result codes sent through the listener of the shared AudioEngineManager. When connected, the
 * returned binder becomes an IHwAudioEngine. The code then reports 0, registers this app's package
 * name with the engine and links a death watcher to the binder. Disconnection clears the engine
 * and reports 4, and a dead binder reports 6. The engine, binder and connected fields are shared
 * between these callbacks.
 */
package app.audioengine.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.audioengine.ipc.IHwAudioEngine;

import java.util.ArrayList;

public class AudioEngineConnection {

  public AudioEngineManager manager;

  public Context context;

  public enum AudioFeature {
    HWAUDIO_FEATURE_KARAOKE(1);

    private int mFeatureType;

    AudioFeature(int featureType) {
      mFeatureType = featureType;
    }

    public int getFeatureType() {
      return mFeatureType;
    }
  }

  public IBinder binder;

  public boolean connected;

  public IHwAudioEngine engine;

  static {
    new ArrayList<>(0);
  }

  public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      // Reads the binder field, so it relies on onServiceConnected having stored the binder before
      // linking this recipient.
      binder.unlinkToDeath(deathRecipient, 0);
      manager.notifyResult(6);
      binder = null;
    }
  };

  public ServiceConnection connection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
      // Use the in-process implementation if there is one, otherwise talk through a proxy
      if (iBinder == null) {
        engine = null;
      } else {
        IInterface localInterface = iBinder.queryLocalInterface("com.huawei.multimedia.audioengine.IHwAudioEngine");
        engine = localInterface instanceof IHwAudioEngine
            ? (IHwAudioEngine) localInterface
            : new IHwAudioEngine.Stub.Proxy(iBinder);
      }
      if (engine != null) {
        connected = true;
        manager.notifyResult(0);
        try {
          if (engine != null && connected) {
            engine.registerClient(context.getPackageName(), "1.0.3");
          }
        } catch (RemoteException e) {
          e.getMessage();
        }
        // Stored before linkToDeath so that binderDied can unlink through this field.
        binder = iBinder;
        if (iBinder != null) {
          try {
            iBinder.linkToDeath(deathRecipient, 0);
          } catch (RemoteException e2) {
            // linkToDeath throws when the binder is already dead, and that case is reported as 5.
            manager.notifyResult(5);
          }
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      engine = null;
      connected = false;
      manager.notifyResult(4);
    }

  };

  /**
   * Sets the listener on the process-wide manager, so a later connection replaces the listener
   * this one installed.
   */
  public AudioEngineConnection(Context context, ResultListener2 listener) {
    super();
    manager = AudioEngineManager.getInstance();
    manager.listener = listener;
    this.context = context;
  }
}
