/*
 * Local ChunkOffsetProvider backed by a remote IRetryDelayCalculator: getChunkOffset returns
 * calculateDelay for the same two arguments.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.IRetryDelayCalculator;
import download.service.ChunkOffsetProvider;

public final class RemoteSpeedWrapper implements ChunkOffsetProvider {

    public final IRetryDelayCalculator wrapped;

    public RemoteSpeedWrapper(IRetryDelayCalculator aidl) {
        wrapped = aidl;
    }

    @Override
    public long getChunkOffset(int blockIndex, int totalBlocks) {
        try {
            return wrapped.calculateDelay(blockIndex, totalBlocks);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 0 when the remote call fails.
        return 0;
    }

}
