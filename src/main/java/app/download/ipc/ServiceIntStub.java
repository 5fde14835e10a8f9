/*
 * Binder stub that answers a chunk count query for a given size by returning the local
 * ChunkSizeCalculator's getBlockSize result for that size, unchanged.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.ChunkCountCalculator;
import download.service.ChunkSizeCalculator;

public final class ServiceIntStub extends ChunkCountCalculator.Stub {
    public final ChunkSizeCalculator delegate;

    public ServiceIntStub(ChunkSizeCalculator callback) {
        delegate = callback;
    }

    @Override
    public int getChunkCount(long size) throws RemoteException {
        return delegate.getBlockSize(size);
    }
}
