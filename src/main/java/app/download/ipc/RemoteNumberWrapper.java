/*
 * Local ChunkSizeCalculator backed by a remote ChunkCountCalculator: getBlockSize passes the
 * length on to getChunkCount.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.ChunkCountCalculator;
import download.service.ChunkSizeCalculator;

public final class RemoteNumberWrapper implements ChunkSizeCalculator {

    public final ChunkCountCalculator wrapped;

    public RemoteNumberWrapper(ChunkCountCalculator aidl) {
        wrapped = aidl;
    }

    @Override
    public int getBlockSize(long length) {
        try {
            return wrapped.getChunkCount(length);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 0 is returned when the remote call fails.
        return 0;
    }

}
