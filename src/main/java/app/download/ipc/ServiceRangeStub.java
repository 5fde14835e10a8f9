/*
 * Binder stub whose calculateDelay returns getChunkOffset(first, second) from the local
 * ChunkOffsetProvider, passing both int arguments through in the same order.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.IRetryDelayCalculator;
import download.service.ChunkOffsetProvider;

public final class ServiceRangeStub extends IRetryDelayCalculator.RetryDelayCalculatorStub {
  public final ChunkOffsetProvider delegate;

  public ServiceRangeStub(ChunkOffsetProvider provider) {
    this.delegate = provider;
  }

  @Override
  public long calculateDelay(int first, int second) throws RemoteException {
    return this.delegate.getChunkOffset(first, second);
  }
}
